/*
 * Binds a header whose RelativeLayout root holds back and expand icons and a title text. bind
 * takes an already-inflated view and finds the three children by id. It raises a
 * NullPointerException with the resource name of the first child that is missing.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class LayoutAssistantUnreadTaskHeaderBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so getRoot narrows the ViewBinding return type and bind requires the
   * root to be one.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView ivUnreadTaskBack;

  @NonNull
  public final ImageView ivUnreadTaskExpand;

  @NonNull
  public final TextView tvUnreadTaskTitle;

  private LayoutAssistantUnreadTaskHeaderBinding(@NonNull RelativeLayout root,
      @NonNull ImageView ivUnreadTaskBack, @NonNull ImageView ivUnreadTaskExpand,
      @NonNull TextView tvUnreadTaskTitle) {
    this.root = root;
    this.ivUnreadTaskBack = ivUnreadTaskBack;
    this.ivUnreadTaskExpand = ivUnreadTaskExpand;
    this.tvUnreadTaskTitle = tvUnreadTaskTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Lookups run back, expand, title. If only the expand icon is absent, id holds
   * iv_unread_task_expand when the block breaks, and that name goes into the message.
   */
  @NonNull
  public static LayoutAssistantUnreadTaskHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.ViewIds.iv_unread_task_back;
      ImageView ivUnreadTaskBack = ViewBindings.findChildViewById(rootView, id);
      if (ivUnreadTaskBack == null) {
        break missingId;
      }

      id = R.ViewIds.iv_unread_task_expand;
      ImageView ivUnreadTaskExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivUnreadTaskExpand == null) {
        break missingId;
      }

      id = R.ViewIds.tv_unread_task_title;
      TextView tvUnreadTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadTaskTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only here, after every lookup has succeeded.
      return new LayoutAssistantUnreadTaskHeaderBinding((RelativeLayout) rootView, ivUnreadTaskBack,
          ivUnreadTaskExpand, tvUnreadTaskTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
