package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * Child views are looked up by id on bind. Any missing one fails the whole bind.
 */
public final class HoriTabViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgGradientView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView tabMore;

  private HoriTabViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgGradientView,
      @NonNull RecyclerView recyclerView, @NonNull ImageView tabMore) {
    this.rootView = rootView;
    this.imgGradientView = imgGradientView;
    this.recyclerView = recyclerView;
    this.tabMore = tabMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoriTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, so bind always sees the inflated root.
    // When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.hori_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoriTabViewBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so the error below names the view that was missing.
    int id;
    missingId: {
      id = R.ViewIds.img_gradient_view;
      ImageView imgGradientView = ViewBindings.findChildViewById(rootView, id);
      if (imgGradientView == null) {
        break missingId;
      }

      id = R.ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.ViewIds.tab_more;
      ImageView tabMore = ViewBindings.findChildViewById(rootView, id);
      if (tabMore == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new HoriTabViewBinding((LinearLayout) rootView, imgGradientView, recyclerView, tabMore);
    }
    // Reached only when a lookup returns null. It throws instead of returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
