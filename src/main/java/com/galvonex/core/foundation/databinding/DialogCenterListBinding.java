/*
 * View binding for the dialog_center_list layout. inflate creates the FrameLayout root and passes
 * it to bind, which looks up a ListView, a title container and a title text in a fixed order. bind
 * either returns a binding over all three views or throws naming the first one it could not find.
 * getRoot hands back the same FrameLayout.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.core.foundation.R;

/**
 * View binding for the dialog_center_list layout.
 */
public final class DialogCenterListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView dialogLv;

  @NonNull
  public final LinearLayout dialogTitleContainer;

  @NonNull
  public final TextView dialogTitleTv;

  private DialogCenterListBinding(@NonNull FrameLayout rootView,
      @NonNull ListView dialogLv,
      @NonNull LinearLayout dialogTitleContainer,
      @NonNull TextView dialogTitleTv) {
    this.rootView = rootView;
    this.dialogLv = dialogLv;
    this.dialogTitleContainer = dialogTitleContainer;
    this.dialogTitleTv = dialogTitleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCenterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCenterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the return value is the new root and not the parent, while parent
    // still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_center_list, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCenterListBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      // Lookups run in field order, and the first one that returns null breaks out with id still
      // holding that view's id.
      id = R.id.dialog_lv;
      ListView dialogLv = ViewBindings.findChildViewById(rootView, id);
      if (dialogLv == null) {
        break missingId;
      }

      // For example, with dialog_lv present but dialog_title_container absent, id equals
      // R.id.dialog_title_container at the break, so that name is reported and dialog_title_tv is
      // never searched.
      id = R.id.dialog_title_container;
      LinearLayout dialogTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleContainer == null) {
        break missingId;
      }

      id = R.id.dialog_title_tv;
      TextView dialogTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTv == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a FrameLayout.
      return new DialogCenterListBinding((FrameLayout) rootView, dialogLv, dialogTitleContainer, dialogTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
