/*
 * View binding for one section of the all-apps list: a LinearLayout root holding a title TextView
 * and a NonScrollableRecyclerView grid. inflate always inflates detached, then adds the view
 * itself when asked, so bind receives the layout root. bind requires both children and throws a
 * NullPointerException naming the first missing id.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;
import com.galvonex.newWorkbench.widget.NonScrollableRecyclerView;

/**
 * 全部应用: 每个Section
 */
public final class ItemAllAppSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NonScrollableRecyclerView sectionGridRecyclerView;

  @NonNull
  public final TextView sectionTitleView;

  private ItemAllAppSectionBinding(@NonNull LinearLayout rootView,
      @NonNull NonScrollableRecyclerView sectionGridRecyclerView,
      @NonNull TextView sectionTitleView) {
    this.rootView = rootView;
    this.sectionGridRecyclerView = sectionGridRecyclerView;
    this.sectionTitleView = sectionTitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllAppSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false keeps the returned view as the layout root that bind casts to
    // LinearLayout; with attachToParent true, the parent must not be null.
    View root = inflater.inflate(R.layout.item_all_app_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllAppSectionBinding bind(@NonNull View rootView) {
    int id;
    // The grid is looked up before the title, so if both are missing the message names the
    // sectionGridRecyclerView id.
    missingId: {
      id = R.ViewIds.sectionGridRecyclerView;
      NonScrollableRecyclerView sectionGridRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sectionGridRecyclerView == null) {
        break missingId;
      }

      id = R.ViewIds.sectionTitleTextView;
      TextView sectionTitleView = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitleView == null) {
        break missingId;
      }

      return new ItemAllAppSectionBinding((LinearLayout) rootView, sectionGridRecyclerView,
          sectionTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
