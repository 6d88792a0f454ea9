/*
 * Holds typed references to the five Button children of the popup_assistant_task_more layout,
 * rooted at a FrameLayout. Callers either inflate the layout, which always ends in bind, or call
 * bind on a root they already have. bind checks the buttons one by one in a fixed order, and
 * builds the binding only if all five are present; otherwise it throws an exception naming the
 * first missing id.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the popup_assistant_task_more layout.
 */
public final class PopupAssistantTaskMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button hideButton;

  @NonNull
  public final Button moveButton;

  @NonNull
  public final Button pinButton;

  @NonNull
  public final Button renameButton;

  private PopupAssistantTaskMoreBinding(@NonNull FrameLayout rootView,
      @NonNull Button deleteButton,
      @NonNull Button hideButton,
      @NonNull Button moveButton,
      @NonNull Button pinButton,
      @NonNull Button renameButton) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.hideButton = hideButton;
    this.moveButton = moveButton;
    this.pinButton = pinButton;
    this.renameButton = renameButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAssistantTaskMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is never attached and its layout params are not taken from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAssistantTaskMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached while still using parent for layout params, so attaching happens only
    // through addView, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_assistant_task_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAssistantTaskMoreBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      // Checks run delete, hide, move, pin, rename; the first null stops the sequence, so buttons
      // later in that order are not looked up at all.
      id = R.id.delete_button;
      // Assigning the result to a Button variable casts it, so a view of another type under this
      // id throws ClassCastException instead of taking the missing-id path.
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.hide_button;
      Button hideButton = ViewBindings.findChildViewById(rootView, id);
      if (hideButton == null) {
        break missingId;
      }

      id = R.id.move_button;
      Button moveButton = ViewBindings.findChildViewById(rootView, id);
      if (moveButton == null) {
        break missingId;
      }

      id = R.id.pin_button;
      Button pinButton = ViewBindings.findChildViewById(rootView, id);
      if (pinButton == null) {
        break missingId;
      }

      id = R.id.rename_button;
      Button renameButton = ViewBindings.findChildViewById(rootView, id);
      if (renameButton == null) {
        break missingId;
      }

      // Every button is non-null here, which keeps the @NonNull promise on the public fields.
      return new PopupAssistantTaskMoreBinding((FrameLayout) rootView, deleteButton, hideButton, moveButton, pinButton, renameButton);
    }
    // id is always assigned before any break, so it names exactly the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
