/*
 * Binds an assistant header whose LinearLayout root holds back and right-hand icons, a right-hand
 * text and a title. There is no inflate method, so callers pass an already-inflated view to bind.
 * bind finds the four children by id and fails with a NullPointerException naming the first one
 * that is absent.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class LayoutAssistantDelegateHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRight;

  /**
   * Same view as root, filled by casting rootView rather than by id lookup.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  private LayoutAssistantDelegateHeaderBinding(@NonNull LinearLayout root,
      @NonNull ImageView ivBack, @NonNull ImageView ivRight, @NonNull LinearLayout headerLayout,
      @NonNull TextView tvRight, @NonNull TextView tvTitle) {
    this.root = root;
    this.ivBack = ivBack;
    this.ivRight = ivRight;
    this.headerLayout = headerLayout;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Lookups run ivBack, ivRight, tvRight, tvTitle, and the cast for headerLayout sits between
   * ivRight and tvRight. So a non-LinearLayout root whose icons exist throws ClassCastException
   * before tvRight is checked.
   */
  @NonNull
  public static LayoutAssistantDelegateHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.ViewIds.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.ViewIds.ivRight;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      LinearLayout headerLayout = (LinearLayout) rootView;

      id = R.ViewIds.tvRight;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutAssistantDelegateHeaderBinding((LinearLayout) rootView, ivBack, ivRight,
          headerLayout, tvRight, tvTitle);
    }
    // id still holds the value of the lookup that broke out, and getResourceName turns it into
    // readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
