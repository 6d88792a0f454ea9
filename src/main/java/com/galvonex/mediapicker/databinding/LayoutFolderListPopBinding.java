/*
 * Wraps the folder-list popup layout, a LinearLayout root holding one RecyclerView. inflate builds
 * the view tree from the layout resource, attaches it to the parent only on request, and hands it
 * to bind. bind looks up the required list by id and throws if it is absent, so a binding never
 * holds a null child.
 */
package com.galvonex.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.mediapicker.R;

public final class LayoutFolderListPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvFolderList;

  private LayoutFolderListPopBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvFolderList) {
    this.rootView = rootView;
    this.rvFolderList = rvFolderList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFolderListPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the new root, not the parent, is returned; when
    // attachToParent is true the parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.layout_folder_list_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFolderListPopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvFolderList;
      RecyclerView rvFolderList = ViewBindings.findChildViewById(rootView, id);
      if (rvFolderList == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another view type fails here
      // with a ClassCastException.
      return new LayoutFolderListPopBinding((LinearLayout) rootView, rvFolderList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
