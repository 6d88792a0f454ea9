/*
 * Keeps the FrameLayout root of item_assistant_hidden_task and its three child views, each found
 * once by id, so callers avoid repeated lookups. Both inflate methods end in bind. bind looks up
 * each view below the given root and either returns the filled binding or throws, naming the first
 * id it could not find.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the item_assistant_hidden_task layout.
 */
public final class ItemAssistantHiddenTaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivHiddenTaskMore;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private ItemAssistantHiddenTaskBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivHiddenTaskMore,
      @NonNull TextView time,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.ivHiddenTaskMore = ivHiddenTaskMore;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssistantHiddenTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssistantHiddenTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the root gets layout params from it
    // without being added. Adding happens just below, only when asked, and then parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.item_assistant_hidden_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssistantHiddenTaskBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // A null lookup breaks out of the labeled block with id still holding that view's id, and the
    // code after the block builds the message from it. Reaching the return means all three views
    // were found.
    missingId: {
      id = R.id.iv_hidden_task_more;
      ImageView ivHiddenTaskMore = ViewBindings.findChildViewById(rootView, id);
      if (ivHiddenTaskMore == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout.
      return new ItemAssistantHiddenTaskBinding((FrameLayout) rootView, ivHiddenTaskMore, time, title);
    }
    // getResourceName returns the full package:type/entry name. For example, when the time view is
    // absent, the message ends in id/time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
