/*
 * View binding for a FrameLayout-rooted item that exposes an icon ImageView, its LinearLayout
 * container and a title TextView. Both inflate overloads end in bind. bind looks up each child by
 * id in a fixed order, then either builds the binding or throws, naming the first id it could not
 * find.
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

/**
 * View binding for the todo_group_item_child layout.
 */
public final class TodoGroupItemChildBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTodoIcon;

  @NonNull
  public final LinearLayout llTodoIconContainer;

  @NonNull
  public final TextView tvTodoTitle;

  private TodoGroupItemChildBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivTodoIcon,
      @NonNull LinearLayout llTodoIconContainer,
      @NonNull TextView tvTodoTitle) {
    this.rootView = rootView;
    this.ivTodoIcon = ivTodoIcon;
    this.llTodoIconContainer = llTodoIconContainer;
    this.tvTodoTitle = tvTodoTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodoGroupItemChildBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflated root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodoGroupItemChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the inflater build layout params for
    // that parent without adding the view; the add happens below, so bind sees the same root
    // either way.
    View root = inflater.inflate(R.layout.todo_group_item_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodoGroupItemChildBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing view's id. For
    // example, a layout without tv_todo_title leaves id at R.id.tv_todo_title, and the message
    // names that resource.
    missingId: {
      id = R.id.iv_todo_icon;
      ImageView ivTodoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTodoIcon == null) {
        break missingId;
      }

      id = R.id.ll_todo_icon_container;
      LinearLayout llTodoIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTodoIconContainer == null) {
        break missingId;
      }

      id = R.id.tv_todo_title;
      TextView tvTodoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTodoTitle == null) {
        break missingId;
      }

      // The cast expects a FrameLayout root; any other root type throws ClassCastException here.
      return new TodoGroupItemChildBinding((FrameLayout) rootView, ivTodoIcon, llTodoIconContainer, tvTodoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
