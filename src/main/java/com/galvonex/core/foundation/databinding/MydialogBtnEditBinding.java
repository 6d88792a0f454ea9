/*
 * Holds direct references to the nine required child views of the mydialog_btn_edit layout, whose
 * root is a FrameLayout. inflate builds the view tree and passes it to bind. bind looks up each
 * child by id in a fixed order and either constructs the binding from all of them or throws,
 * naming the first id not found. Beyond these final references the binding keeps no state.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.core.foundation.R;

/**
 * View binding for the mydialog_btn_edit layout.
 */
public final class MydialogBtnEditBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText editText;

  @NonNull
  public final View imageArea;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView leftButton;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView rightButton;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so every instance comes from bind after each view has been found.
   */
  private MydialogBtnEditBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView clearIcon,
      @NonNull View divider,
      @NonNull EditText editText,
      @NonNull View imageArea,
      @NonNull ImageView imageView,
      @NonNull TextView leftButton,
      @NonNull ProgressBar loadingBar,
      @NonNull TextView rightButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.clearIcon = clearIcon;
    this.divider = divider;
    this.editText = editText;
    this.imageArea = imageArea;
    this.imageView = imageView;
    this.leftButton = leftButton;
    this.loadingBar = loadingBar;
    this.rightButton = rightButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MydialogBtnEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root's layout_ attributes are ignored when inflating.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MydialogBtnEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still uses parent for the root's layout params; the view is added
    // afterwards only on request, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.mydialog_btn_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MydialogBtnEditBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw below; reaching the return means all
    // nine views were found.
    missingId: {
      id = R.id.clear_icon;
      // findChildViewById searches under rootView, and its result type follows the variable, so a
      // view of another type fails with a ClassCastException on assignment.
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.image_area;
      View imageArea = ViewBindings.findChildViewById(rootView, id);
      if (imageArea == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.left_button;
      TextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.right_button;
      TextView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires rootView to be a FrameLayout, otherwise a ClassCastException is thrown.
      return new MydialogBtnEditBinding((FrameLayout) rootView, clearIcon, divider, editText, imageArea, imageView, leftButton, loadingBar, rightButton, titleText);
    }
    // Example: with clear_icon found and divider absent, id still holds R.id.divider, so the
    // message names it in the form package:id/divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
