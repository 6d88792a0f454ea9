/*
 * Provides typed access to the two required TextViews of the popup_skill_item_operation layout
 * under a FrameLayout root. The inflate overloads inflate the layout without attaching it, attach
 * it when asked, and hand the root to bind. bind looks up tvDelete, then tv_enable_toggle, and
 * returns a binding only if both are found; otherwise it throws an exception that names the first
 * id it could not find.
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
 * View binding for the popup_skill_item_operation layout.
 */
public final class PopupSkillItemOperationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEnableToggle;

  private PopupSkillItemOperationBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvDelete,
      @NonNull TextView tvEnableToggle) {
    this.rootView = rootView;
    this.tvDelete = tvDelete;
    this.tvEnableToggle = tvEnableToggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSkillItemOperationBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSkillItemOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the attach is done separately below, and it
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.popup_skill_item_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSkillItemOperationBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      // tvDelete is checked first; if it is missing, tv_enable_toggle is never looked up and the
      // message names tvDelete.
      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_enable_toggle;
      // A view of another type under this id makes the assignment throw ClassCastException instead
      // of taking the missing-id path.
      TextView tvEnableToggle = ViewBindings.findChildViewById(rootView, id);
      if (tvEnableToggle == null) {
        break missingId;
      }

      // Reached only after both lookups return views, and only a FrameLayout root passes the cast.
      return new PopupSkillItemOperationBinding((FrameLayout) rootView, tvDelete, tvEnableToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
