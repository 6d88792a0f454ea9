/*
 * Binds a toolbar layout with cancel, done, search and title controls to a view the caller has
 * already inflated; there is no inflate method, so bind is the only way in. bind finds each of the
 * four children by id under the Toolbar root and stops at the first missing one with a
 * NullPointerException naming it.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class LayoutAllListFoldToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar root;

  @NonNull
  public final TextView foldCancelTextView;

  @NonNull
  public final TextView foldDoneTextView;

  @NonNull
  public final ImageView foldSearchImageView;

  @NonNull
  public final TextView foldTitleTextView;

  /**
   * Same object as root; bind fills both from the cast rootView.
   */
  @NonNull
  public final Toolbar rootToolbar;

  private LayoutAllListFoldToolbarBinding(@NonNull Toolbar root,
      @NonNull TextView foldCancelTextView, @NonNull TextView foldDoneTextView,
      @NonNull ImageView foldSearchImageView, @NonNull TextView foldTitleTextView,
      @NonNull Toolbar rootToolbar) {
    this.root = root;
    this.foldCancelTextView = foldCancelTextView;
    this.foldDoneTextView = foldDoneTextView;
    this.foldSearchImageView = foldSearchImageView;
    this.foldTitleTextView = foldTitleTextView;
    this.rootToolbar = rootToolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return root;
  }

  /**
   * Lookups run in a fixed order, so with both foldDoneTextView and foldTitleTextView absent the
   * error names foldDoneTextView. The Toolbar cast comes only after all four lookups, so a
   * non-Toolbar root with every child present throws ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public static LayoutAllListFoldToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.ViewIds.foldCancelTextView;
      TextView foldCancelTextView = ViewBindings.findChildViewById(rootView, id);
      if (foldCancelTextView == null) {
        break missingId;
      }

      id = R.ViewIds.foldDoneTextView;
      TextView foldDoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (foldDoneTextView == null) {
        break missingId;
      }

      id = R.ViewIds.foldSearchImageView;
      ImageView foldSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (foldSearchImageView == null) {
        break missingId;
      }

      id = R.ViewIds.foldTitleTextView;
      TextView foldTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (foldTitleTextView == null) {
        break missingId;
      }

      Toolbar rootToolbar = (Toolbar) rootView;

      return new LayoutAllListFoldToolbarBinding((Toolbar) rootView, foldCancelTextView,
          foldDoneTextView, foldSearchImageView, foldTitleTextView, rootToolbar);
    }
    // Converts the id left by the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
