/*
 * Binds the two required child views of the popup_assistant_task_space_add layout under a
 * FrameLayout root. Both inflate overloads inflate the layout unattached, attach it only when
 * asked, and pass the root to bind. bind resolves new_space_item and then new_task_item; if either
 * is absent it throws a NullPointerException whose message carries the missing view's resource
 * name.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the popup_assistant_task_space_add layout.
 */
public final class PopupAssistantTaskSpaceAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View newSpaceItem;

  @NonNull
  public final View newTaskItem;

  private PopupAssistantTaskSpaceAddBinding(@NonNull FrameLayout rootView,
      @NonNull View newSpaceItem,
      @NonNull View newTaskItem) {
    this.rootView = rootView;
    this.newSpaceItem = newSpaceItem;
    this.newTaskItem = newTaskItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAssistantTaskSpaceAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, giving a standalone root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAssistantTaskSpaceAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, because the addView below
    // performs the attach, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_assistant_task_space_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAssistantTaskSpaceAddBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      // If new_space_item is missing, the break happens before new_task_item is looked up, so only
      // the first missing id is ever reported.
      id = R.id.new_space_item;
      View newSpaceItem = ViewBindings.findChildViewById(rootView, id);
      if (newSpaceItem == null) {
        break missingId;
      }

      id = R.id.new_task_item;
      View newTaskItem = ViewBindings.findChildViewById(rootView, id);
      if (newTaskItem == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout fails with ClassCastException if bind is given the root of
      // a layout whose top view is of another type.
      return new PopupAssistantTaskSpaceAddBinding((FrameLayout) rootView, newSpaceItem, newTaskItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
