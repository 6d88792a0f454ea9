/*
 * Typed handle on an inflated common_search_static_header layout whose root is a LinearLayout; it
 * exposes only that root. Both inflate overloads end in bind, which wraps a view that already
 * exists.
 */
package com.galvonex.common.ui.v10.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvonex.common.ui.v10.R;

/**
 * View binding for the common_search_static_header layout.
 */
public final class CommonSearchStaticHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Reached only through bind, which checks the root first.
   */
  private CommonSearchStaticHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSearchStaticHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonSearchStaticHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the parent only supplies layout params and the new root
    // itself is returned; it is added to the parent by hand when asked.
    View root = inflater.inflate(R.layout.common_search_static_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonSearchStaticHeaderBinding bind(@NonNull View rootView) {
    // Checked explicitly so that a null root fails here with a named NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a LinearLayout.
    return new CommonSearchStaticHeaderBinding((LinearLayout) rootView);
  }
}
