package com.galvonex.core.foundation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvenix.android.ui.view.TitleBar;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final TitleBar root;

  @NonNull
  public final TitleBar titleBar;

  private ToolbarBinding(@NonNull TitleBar root, @NonNull TitleBar titleBar) {
    this.root = root;
    this.titleBar = titleBar;
  }

  @Override
  public @NonNull TitleBar getRoot() {
    return root;
  }

  /**
   * The view passed in must itself be a TitleBar. Any other type throws ClassCastException, and
   * null throws NullPointerException.
   */
  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    
    TitleBar titleBar = (TitleBar) rootView;

    // The root and titleBar fields refer to the same view.
    return new ToolbarBinding((TitleBar) rootView, titleBar);
  }
}
