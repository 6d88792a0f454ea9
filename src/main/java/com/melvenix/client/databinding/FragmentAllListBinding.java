package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the fragment_all_list layout.
 */
public final class FragmentAllListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout categoryTabLayout;

  @NonNull
  public final View foldToolbar;

  private FragmentAllListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout categoryTabLayout,
      @NonNull View foldToolbar) {
    this.rootView = rootView;
    this.categoryTabLayout = categoryTabLayout;
    this.foldToolbar = foldToolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_all_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllListBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.category_tab_layout;
      FrameLayout categoryTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryTabLayout == null) {
        break missingId;
      }

      id = R.id.fold_toolbar;
      View foldToolbar = ViewBindings.findChildViewById(rootView, id);
      if (foldToolbar == null) {
        break missingId;
      }

      return new FragmentAllListBinding((FrameLayout) rootView, categoryTabLayout, foldToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
