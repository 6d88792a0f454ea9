/*
 * Wraps the no_result layout, exposing only its root FrameLayout. inflate builds the layout
 * detached, adds it to the parent when asked and returns bind's result for the root.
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
 * View binding for the no_result layout.
 */
public final class NoResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private NoResultBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only; attaching happens separately below, and a
    // true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.no_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoResultBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException named rootView before the cast is
    // reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new NoResultBinding((FrameLayout) rootView);
  }
}
