/*
 * Typed handle on an inflated titlebar_homemain layout whose root is a RelativeLayout; it exposes
 * only that root. Both inflate overloads end in bind, which wraps a view that already exists.
 */
package com.galvonex.common.ui.v10.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvonex.common.ui.v10.R;

/**
 * View binding for the titlebar_homemain layout.
 */
public final class TitlebarHomemainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Reached only through bind, which checks the root first.
   */
  private TitlebarHomemainBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitlebarHomemainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitlebarHomemainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the parent only supplies layout params and the new root
    // itself is returned; it is added to the parent by hand when asked.
    View root = inflater.inflate(R.layout.titlebar_homemain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitlebarHomemainBinding bind(@NonNull View rootView) {
    // Checked explicitly so that a null root fails here with a named NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a RelativeLayout.
    return new TitlebarHomemainBinding((RelativeLayout) rootView);
  }
}
