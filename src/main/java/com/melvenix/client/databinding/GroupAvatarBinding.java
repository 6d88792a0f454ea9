/*
 * View binding for the group avatar layout, which holds only its FrameLayout root; both inflate
 * forms inflate group_avatar and pass the result to bind, which wraps it after a null check.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvenix.client.R;

/**
 * View binding for the group_avatar layout.
 */
public final class GroupAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private GroupAvatarBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps bind's argument the layout root; inflate
    // with attach true would return the parent instead.
    View root = inflater.inflate(R.layout.group_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupAvatarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the view is not a FrameLayout, so only this layout's
    // root should be passed.
    return new GroupAvatarBinding((FrameLayout) rootView);
  }
}
