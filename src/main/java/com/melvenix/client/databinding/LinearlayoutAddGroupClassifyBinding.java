/*
 * Plain view binding for the linearlayout_add_group_classify layout, holding only its FrameLayout
 * root with no dirty tracking. Both inflate overloads inflate detached, optionally add the root to
 * the parent, then go through bind, which wraps the view.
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
 * View binding for the linearlayout_add_group_classify layout.
 */
public final class LinearlayoutAddGroupClassifyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LinearlayoutAddGroupClassifyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearlayoutAddGroupClassifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearlayoutAddGroupClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only supplies layout parameters here, and attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.linearlayout_add_group_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearlayoutAddGroupClassifyBinding bind(@NonNull View rootView) {
    // Explicit check because the @NonNull annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException when the view is not a FrameLayout.
    return new LinearlayoutAddGroupClassifyBinding((FrameLayout) rootView);
  }
}
