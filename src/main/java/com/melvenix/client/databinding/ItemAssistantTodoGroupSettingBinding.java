/*
 * Maps the item_assistant_todo_group_setting layout to typed fields for seven child views, among
 * them a RecyclerView and a nested FrameLayout, under a FrameLayout root. inflate builds the tree
 * and passes it to bind. bind looks up each child by id in a set order and calls the private
 * constructor only after all of them are found. The first missing view aborts with a
 * NullPointerException naming its resource, so callers get either a fully filled binding or an
 * exception.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the item_assistant_todo_group_setting layout.
 */
public final class ItemAssistantTodoGroupSettingBinding implements ViewBinding {
  /**
   * Private root, handed out only by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDrag;

  @NonNull
  public final ImageView ivRename;

  /**
   * Declared as FrameLayout. The view under layout_create_group must be one, or assigning the
   * generic lookup result throws ClassCastException.
   */
  @NonNull
  public final FrameLayout layoutCreateGroup;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View titlebar;

  @NonNull
  public final TextView tvGroupName;

  /**
   * Private, so bind is the only place that creates a binding, after its null checks.
   */
  private ItemAssistantTodoGroupSettingBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivDelete,
      @NonNull ImageView ivDrag,
      @NonNull ImageView ivRename,
      @NonNull FrameLayout layoutCreateGroup,
      @NonNull RecyclerView recyclerView,
      @NonNull View titlebar,
      @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivDrag = ivDrag;
    this.ivRename = ivRename;
    this.layoutCreateGroup = layoutCreateGroup;
    this.recyclerView = recyclerView;
    this.titlebar = titlebar;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssistantTodoGroupSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated on its own, without a container's layout params, and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssistantTodoGroupSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. With attaching it would return the parent, and bind would
    // look for the views under the wrong root.
    View root = inflater.inflate(R.layout.item_assistant_todo_group_setting, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssistantTodoGroupSettingBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Each id is written before its lookup, so when a lookup returns null the break leaves id
    // pointing at the missing view.
    missingId: {
      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_drag;
      ImageView ivDrag = ViewBindings.findChildViewById(rootView, id);
      if (ivDrag == null) {
        break missingId;
      }

      id = R.id.iv_rename;
      ImageView ivRename = ViewBindings.findChildViewById(rootView, id);
      if (ivRename == null) {
        break missingId;
      }

      id = R.id.layout_create_group;
      FrameLayout layoutCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreateGroup == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titlebar;
      View titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      // Reached only after all seven lookups return views. rootView itself must be a FrameLayout
      // for the cast.
      return new ItemAssistantTodoGroupSettingBinding((FrameLayout) rootView, ivDelete, ivDrag, ivRename, layoutCreateGroup, recyclerView, titlebar, tvGroupName);
    }
    // Example: if iv_delete, iv_drag and iv_rename resolve but layout_create_group does not, id
    // equals R.id.layout_create_group and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
