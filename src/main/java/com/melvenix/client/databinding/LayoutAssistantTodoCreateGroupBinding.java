/*
 * Wraps the layout_assistant_todo_create_group view tree in a ViewBinding that holds the
 * LinearLayout root, an ImageView and a TextView. inflate creates the tree without attaching it,
 * adds it to the parent when asked, and passes the root to bind. bind finds both children by id
 * and builds the binding through the private constructor. No data-binding runtime or dirty flags
 * are involved, so the fields are looked up once and stay fixed.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the layout_assistant_todo_create_group layout (the "create group" row that the
 * group settings screen includes).
 */
public final class LayoutAssistantTodoCreateGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCreateGroup;

  @NonNull
  public final TextView tvCreateGroup;

  private LayoutAssistantTodoCreateGroupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCreateGroup, @NonNull TextView tvCreateGroup) {
    this.rootView = rootView;
    this.ivCreateGroup = ivCreateGroup;
    this.tvCreateGroup = tvCreateGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssistantTodoCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind casts,
    // rather than parent. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_assistant_todo_create_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssistantTodoCreateGroupBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.iv_create_group;
      // findChildViewById searches below rootView, not rootView itself.
      ImageView ivCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivCreateGroup == null) {
        break missingId;
      }

      id = R.id.tv_create_group;
      TextView tvCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateGroup == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new LayoutAssistantTodoCreateGroupBinding((LinearLayout) rootView, ivCreateGroup,
          tvCreateGroup);
    }
    // Reached only through a break. For example, if the image view is found but the text view is
    // not, id holds R.id.tv_create_group and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
