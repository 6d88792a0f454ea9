/*
 * Plain view binding for the hidden-task layout: inflate builds the view tree and bind looks up
 * each required child by id. When a child is absent, bind stops at once and throws with that id's
 * resource name. The root view also serves as the container field, and the header include is
 * wrapped in its own binding. Instances only hold the views; nothing is tracked or rebound after
 * construction.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * getRoot and container both return the same root LinearLayout.
 */
public final class FragmentAssistantHiddenTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView hiddenTaskList;

  @NonNull
  public final LayoutAssistantDelegateHeaderBinding titlebar;

  @NonNull
  public final TextView emptyText;

  private FragmentAssistantHiddenTaskBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView emptyImage, @NonNull LinearLayout emptyLayout,
      @NonNull LinearLayout container, @NonNull RecyclerView hiddenTaskList,
      @NonNull LayoutAssistantDelegateHeaderBinding titlebar, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.emptyLayout = emptyLayout;
    this.container = container;
    this.hiddenTaskList = hiddenTaskList;
    this.titlebar = titlebar;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssistantHiddenTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent supply layout params without
    // adding the view yet; adding happens separately, and only when asked.
    View root = inflater.inflate(R.layout.fragment_assistant_hidden_task, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must be non-null for this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssistantHiddenTaskBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception
    int id;
    // Each failed lookup breaks out of this block while id still holds the id it was looking for,
    // so the first absent view in this order is the one reported. For example, if both iv_empty
    // and tv_empty are missing, iv_empty is named.
    missingId: {
      id = R.ViewIds.iv_empty;
      // findChildViewById searches the root's descendants, not the root itself, so a required id
      // must sit below the root.
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.ViewIds.layout_empty;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // No lookup and no change to id here: the root is the container. The cast throws
      // ClassCastException before the later lookups if the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.ViewIds.rv_hidden_task;
      RecyclerView hiddenTaskList = ViewBindings.findChildViewById(rootView, id);
      if (hiddenTaskList == null) {
        break missingId;
      }

      id = R.ViewIds.titlebar;
      View titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }
      // The header binding checks its own views and may throw for one of them before tv_empty is
      // looked up.
      LayoutAssistantDelegateHeaderBinding binding__header = LayoutAssistantDelegateHeaderBinding.bind(titlebar);

      id = R.ViewIds.tv_empty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded.
      return new FragmentAssistantHiddenTaskBinding((LinearLayout) rootView, emptyImage,
          emptyLayout, container, hiddenTaskList, binding__header, emptyText);
    }
    // getResourceName turns the numeric id into a package:type/name string, and throws
    // Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
