/*
 * Gives typed access to the two required child views of the popup_assistant_hidden_task_more
 * layout, whose root is a FrameLayout. The inflate overloads inflate the layout without attaching
 * it, add it to the parent if asked, and hand the root to bind. bind looks up each required id in
 * turn, then either builds the binding or throws an exception that names the first id it could not
 * find.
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
 * View binding for the popup_assistant_hidden_task_more layout.
 */
public final class PopupAssistantHiddenTaskMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View cancelArchiveItem;

  @NonNull
  public final View deleteItem;

  private PopupAssistantHiddenTaskMoreBinding(@NonNull FrameLayout rootView,
      @NonNull View cancelArchiveItem,
      @NonNull View deleteItem) {
    this.rootView = rootView;
    this.cancelArchiveItem = cancelArchiveItem;
    this.deleteItem = deleteItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAssistantHiddenTaskMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAssistantHiddenTaskMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from the
    // parent without adding the view, and the add below is done by hand, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.popup_assistant_hidden_task_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAssistantHiddenTaskMoreBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      // Lookups run in field order, so if cancel_archive_item is found but delete_item is not, id
      // still holds R.id.delete_item when the break lands and the message names that view.
      id = R.id.cancel_archive_item;
      View cancelArchiveItem = ViewBindings.findChildViewById(rootView, id);
      if (cancelArchiveItem == null) {
        break missingId;
      }

      id = R.id.delete_item;
      View deleteItem = ViewBindings.findChildViewById(rootView, id);
      if (deleteItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout.
      return new PopupAssistantHiddenTaskMoreBinding((FrameLayout) rootView, cancelArchiveItem, deleteItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
