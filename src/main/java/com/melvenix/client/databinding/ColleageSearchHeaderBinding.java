/*
 * Wraps an inflated colleage_search_header view whose root is a LinearLayout, and getRoot exposes
 * that root. Both inflate overloads end in bind.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvenix.client.R;

/**
 * View binding for the colleage_search_header layout.
 */
public final class ColleageSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ColleageSearchHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColleageSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColleageSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done below. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.colleage_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColleageSearchHeaderBinding bind(@NonNull View rootView) {
    // Despite @NonNull, a null can still arrive, so it is rejected with a named
    // NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new ColleageSearchHeaderBinding((LinearLayout) rootView);
  }
}
