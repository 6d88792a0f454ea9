/*
 * View binding for a FrameLayout-rooted tab view holding a text label and an underline view. Both
 * inflate overloads pass the inflated root to bind. bind resolves the label first and then the
 * underline, and builds the binding only when both exist.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the under_line_view layout.
 */
public final class UnderLineViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tabText;

  @NonNull
  public final View underLine;

  private UnderLineViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tabText,
      @NonNull View underLine) {
    this.rootView = rootView;
    this.tabText = tabText;
    this.underLine = underLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnderLineViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form gives a detached root without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnderLineViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent shape the layout params; the add
    // below is optional.
    View root = inflater.inflate(R.layout.under_line_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnderLineViewBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // A failed lookup breaks out with id still set to that view's id. If tab_text is absent, for
    // example, the under_line lookup never runs and the message names tab_text.
    missingId: {
      id = R.id.tab_text;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      id = R.id.under_line;
      View underLine = ViewBindings.findChildViewById(rootView, id);
      if (underLine == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new UnderLineViewBinding((FrameLayout) rootView, tabText, underLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
