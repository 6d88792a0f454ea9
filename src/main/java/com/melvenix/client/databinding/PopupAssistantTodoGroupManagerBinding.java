/*
 * Exposes the two required TextViews of the popup_assistant_todo_group_manager layout, whose root
 * is a FrameLayout. Inflation and binding follow one path: inflate builds the view tree
 * unattached, attaches it on request, and calls bind. bind fetches tv_todo_group_create and then
 * tv_todo_group_settings, returning a binding only when both exist and otherwise throwing an
 * exception that names the id that was not found.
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
 * View binding for the popup_assistant_todo_group_manager layout.
 */
public final class PopupAssistantTodoGroupManagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvTodoGroupCreate;

  @NonNull
  public final TextView tvTodoGroupSettings;

  private PopupAssistantTodoGroupManagerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvTodoGroupCreate,
      @NonNull TextView tvTodoGroupSettings) {
    this.rootView = rootView;
    this.tvTodoGroupCreate = tvTodoGroupCreate;
    this.tvTodoGroupSettings = tvTodoGroupSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAssistantTodoGroupManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAssistantTodoGroupManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params; attaching is
    // left to the check below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_assistant_todo_group_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAssistantTodoGroupManagerBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      // id is updated before each lookup so that, on a break, it identifies the view that was not
      // found.
      id = R.id.tv_todo_group_create;
      // The result is assigned to a TextView variable, so a view of another type under this id
      // throws ClassCastException instead of reaching the missing-id path.
      TextView tvTodoGroupCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvTodoGroupCreate == null) {
        break missingId;
      }

      id = R.id.tv_todo_group_settings;
      TextView tvTodoGroupSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvTodoGroupSettings == null) {
        break missingId;
      }

      // Both lookups succeeded here; rootView must be a FrameLayout, or the cast throws
      // ClassCastException.
      return new PopupAssistantTodoGroupManagerBinding((FrameLayout) rootView, tvTodoGroupCreate, tvTodoGroupSettings);
    }
    // Resolves the failing id to its resource name so the exception reads as a view name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
