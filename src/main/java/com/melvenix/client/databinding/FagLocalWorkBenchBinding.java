/*
 * Binds a layout holding a title bar and a recycler view under a RelativeLayout root. inflate
 * creates the view and hands it to bind. bind looks up each child by id and either builds the
 * binding or throws with the name of the first missing id.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;
import com.galvonex.ui.titlebar.CommonTitleBar;

public final class FagLocalWorkBenchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final CommonTitleBar titleBar;

  @NonNull
  public final RecyclerView recyclerView;

  private FagLocalWorkBenchBinding(@NonNull RelativeLayout rootLayout,
      @NonNull CommonTitleBar titleBar, @NonNull RecyclerView recyclerView) {
    this.rootLayout = rootLayout;
    this.titleBar = titleBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FagLocalWorkBenchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind always receives the layout's own root. Attaching is done
    // by hand afterwards, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fag_local_work_bench, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FagLocalWorkBenchBinding bind(@NonNull View rootView) {
    // Look up each required child; on a miss, report the ID that was not found.
    int id;
    // id always holds the last id looked up, so a break names the view that failed. For example,
    // if the title bar is found but the recycler view is not, the message names recycleview.
    missingId: {
      id = R.ViewIds.common_titlebar;
      CommonTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.ViewIds.recycleview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView must be the RelativeLayout itself; any other root type fails this cast.
      return new FagLocalWorkBenchBinding((RelativeLayout) rootView, titleBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
