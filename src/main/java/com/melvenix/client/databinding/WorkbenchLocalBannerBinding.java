/*
 * Wraps the workbench_local_banner layout with plain view binding. inflate inflates it and
 * optionally attaches it, then bind checks and casts the root into a binding that exposes only
 * that LinearLayout.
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
 * View binding for the workbench_local_banner layout.
 */
public final class WorkbenchLocalBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private WorkbenchLocalBannerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkbenchLocalBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkbenchLocalBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; when attachToParent is true, parent must be
    // non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.workbench_local_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkbenchLocalBannerBinding bind(@NonNull View rootView) {
    // Null is rejected here despite the annotation; a root that is not a LinearLayout fails with
    // ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new WorkbenchLocalBannerBinding((LinearLayout) rootView);
  }
}
