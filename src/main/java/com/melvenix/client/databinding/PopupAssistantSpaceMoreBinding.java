/*
 * Binds the three required child views of the popup_assistant_space_more layout to typed fields
 * under a FrameLayout root. Inflation goes through one path: the one-argument inflate passes no
 * parent, the three-argument form inflates detached and adds to the parent on request, and both
 * finish in bind. bind stops at the first id it cannot find and reports that view's resource name
 * in a NullPointerException.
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
 * View binding for the popup_assistant_space_more layout.
 */
public final class PopupAssistantSpaceMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View deleteItem;

  @NonNull
  public final View newTaskItem;

  @NonNull
  public final View renameItem;

  private PopupAssistantSpaceMoreBinding(@NonNull FrameLayout rootView,
      @NonNull View deleteItem,
      @NonNull View newTaskItem,
      @NonNull View renameItem) {
    this.rootView = rootView;
    this.deleteItem = deleteItem;
    this.newTaskItem = newTaskItem;
    this.renameItem = renameItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAssistantSpaceMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAssistantSpaceMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; the view is attached by the addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_assistant_space_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAssistantSpaceMoreBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      // Each lookup searches the children of rootView, and a null from any of the three ends the
      // labeled block with id left holding that view's id.
      id = R.id.delete_item;
      View deleteItem = ViewBindings.findChildViewById(rootView, id);
      if (deleteItem == null) {
        break missingId;
      }

      id = R.id.new_task_item;
      View newTaskItem = ViewBindings.findChildViewById(rootView, id);
      if (newTaskItem == null) {
        break missingId;
      }

      id = R.id.rename_item;
      View renameItem = ViewBindings.findChildViewById(rootView, id);
      if (renameItem == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views, and rootView must be the layout's
      // FrameLayout root for the cast to succeed.
      return new PopupAssistantSpaceMoreBinding((FrameLayout) rootView, deleteItem, newTaskItem, renameItem);
    }
    // getResourceName turns the numeric id into its resource name for the message; for example, if
    // delete_item and new_task_item are found but rename_item is missing, the exception names
    // rename_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
