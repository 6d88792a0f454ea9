/*
 * View binding for a layout whose root view is itself a TitleBar. inflate builds the view and
 * delegates to bind, which casts the root and stores it in both fields.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvenix.android.ui.view.TitleBar;
import com.galvonex.core.foundation.R;

/**
 * View binding for the toolbar layout.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final TitleBar rootView;

  @NonNull
  public final TitleBar titleBar;

  private ToolbarBinding(@NonNull TitleBar rootView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public TitleBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that this method controls attachment itself; when
    // attachToParent is true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the root view is not a TitleBar.
    TitleBar titleBar = (TitleBar) rootView;
    return new ToolbarBinding(titleBar, titleBar);
  }
}
