/*
 * Holds direct references to the three text views of the alert dialog layout, whose root is a
 * LinearLayout. inflate builds the view tree and hands it to bind. bind looks up each required
 * child by id and fails with the name of the first one that is missing, so a returned binding
 * never holds a null field.
 */
package com.oppo.im.ttlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oppo.im.ttlib.R;

public final class CustomAlertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogCancel;

  @NonNull
  public final TextView dialogConfirm;

  @NonNull
  public final TextView dialogTitle;

  private CustomAlertDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogCancel, @NonNull TextView dialogConfirm,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogCancel = dialogCancel;
    this.dialogConfirm = dialogConfirm;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout parameters and returns
    // the new root itself, which bind needs; if attachToParent is true and parent is null, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.custom_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAlertDialogBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below, skipping
    // the constructor.
    missingId: {
      id = R.id.dialog_cancel;
      TextView dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_confirm;
      TextView dialogConfirm = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirm == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new CustomAlertDialogBinding((LinearLayout) rootView, dialogCancel, dialogConfirm,
          dialogTitle);
    }
    // getResourceName turns the numeric id into its resource name, so a missing confirm button is
    // reported as dialog_confirm rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
