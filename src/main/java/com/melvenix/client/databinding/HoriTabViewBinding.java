/*
 * Plain view binding for the horizontal tab strip: inflate builds the layout and bind looks up its
 * three required children by id. bind builds the binding only if all three are present; otherwise
 * it throws with the resource name of the first one missing. getRoot returns the root of the
 * inflated layout.
 */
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

public final class HoriTabViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gradientView;

  @NonNull
  public final RecyclerView tabRecycler;

  @NonNull
  public final ImageView moreTabView;

  private HoriTabViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView gradientView,
      @NonNull RecyclerView tabRecycler, @NonNull ImageView moreTabView) {
    this.rootView = rootView;
    this.gradientView = gradientView;
    this.tabRecycler = tabRecycler;
    this.moreTabView = moreTabView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoriTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the returned view as the
    // layout root, which bind casts to LinearLayout. Passing attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.hori_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoriTabViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding that lookup's id. For
    // example, if the gradient image is found but the recycler is not, the message names the
    // recyclerView resource.
    missingId: {
      id = R.ViewIds.img_gradient_view;
      ImageView gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.ViewIds.recyclerView;
      RecyclerView tabRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tabRecycler == null) {
        break missingId;
      }

      id = R.ViewIds.tab_more;
      ImageView moreTabView = ViewBindings.findChildViewById(rootView, id);
      if (moreTabView == null) {
        break missingId;
      }

      return new HoriTabViewBinding((LinearLayout) rootView, gradientView, tabRecycler, moreTabView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
