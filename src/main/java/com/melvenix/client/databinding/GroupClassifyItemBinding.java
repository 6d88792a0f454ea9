/*
 * View binding for a group classification list item, holding a FrameLayout root and five child
 * views. inflate always inflates detached, adds the view to the parent if asked, then calls bind.
 * bind looks each child up by id in a fixed order. It either builds the binding from all five or
 * throws with the resource name of the first id it could not find.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the group_classify_item layout.
 */
public final class GroupClassifyItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView centerText;

  /**
   * Held as a plain View, so callers cast it if they need its layout type.
   */
  @NonNull
  public final View contentLayout;

  @NonNull
  public final ImageView ivRightIcon;

  @NonNull
  public final TextView orgFlag;

  @NonNull
  public final TextView secondText;

  /**
   * Private, so bind is the only way to build one, and it passes no null view.
   */
  private GroupClassifyItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView centerText,
      @NonNull View contentLayout,
      @NonNull ImageView ivRightIcon,
      @NonNull TextView orgFlag,
      @NonNull TextView secondText) {
    this.rootView = rootView;
    this.centerText = centerText;
    this.contentLayout = contentLayout;
    this.ivRightIcon = ivRightIcon;
    this.orgFlag = orgFlag;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupClassifyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupClassifyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards keeps root as the item view rather than
    // the parent.
    View root = inflater.inflate(R.layout.group_classify_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupClassifyItemBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Any break skips the return and lands on the throw below, with id still naming the lookup
    // that failed.
    missingId: {
      id = R.id.center_text;
      // findChildViewById searches the root's children and their subtrees, so the view may sit at
      // any depth.
      TextView centerText = ViewBindings.findChildViewById(rootView, id);
      if (centerText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.iv_right_icon;
      ImageView ivRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRightIcon == null) {
        break missingId;
      }

      id = R.id.org_flag;
      TextView orgFlag = ViewBindings.findChildViewById(rootView, id);
      if (orgFlag == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the root cast fails if the layout root is
      // not a FrameLayout.
      return new GroupClassifyItemBinding((FrameLayout) rootView, centerText, contentLayout, ivRightIcon, orgFlag, secondText);
    }
    // For example, if org_flag is missing, id still holds R.id.org_flag and the message ends with
    // its full resource name; second_text is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning, so a binding never holds a null view field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
