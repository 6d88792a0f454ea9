/*
 * View binding for an all-apps grid cell whose root is a FrameLayout. bind looks up six required
 * children by id, in the order badge, content layout, edit action, icon, name, new tag, and stops
 * at the first one not found. inflate inflates detached and attaches afterwards on request, so
 * bind always sees the layout root rather than the parent.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;
import com.galvonex.newWorkbench.widget.SuperellipseImageView;

public final class ItemAllListGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView badgeView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView editActionView;

  @NonNull
  public final SuperellipseImageView iconView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ImageView newTagView;

  private ItemAllListGridBinding(@NonNull FrameLayout rootView, @NonNull TextView badgeView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView editActionView,
      @NonNull SuperellipseImageView iconView, @NonNull TextView nameView,
      @NonNull ImageView newTagView) {
    this.rootView = rootView;
    this.badgeView = badgeView;
    this.contentLayout = contentLayout;
    this.editActionView = editActionView;
    this.iconView = iconView;
    this.nameView = nameView;
    this.newTagView = newTagView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllListGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the FrameLayout root; when attachToParent is
    // true, the parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.item_all_list_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllListGridBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it holds the first missing id. For
    // example, with the badge and content layout present but no edit action view, the message
    // names editActionImageView.
    missingId: {
      id = R.ViewIds.badgeTextView;
      TextView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.ViewIds.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.ViewIds.editActionImageView;
      ImageView editActionView = ViewBindings.findChildViewById(rootView, id);
      if (editActionView == null) {
        break missingId;
      }

      id = R.ViewIds.iconImageView;
      SuperellipseImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.ViewIds.nameTextView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.ViewIds.newTagImageView;
      ImageView newTagView = ViewBindings.findChildViewById(rootView, id);
      if (newTagView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type fails here with
      // a ClassCastException rather than the missing-view exception.
      return new ItemAllListGridBinding((FrameLayout) rootView, badgeView, contentLayout,
          editActionView, iconView, nameView, newTagView);
    }
    // getResourceName turns the numeric id into its resource name so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
