/*
 * Wraps the single required TextView of the popup_memory_hub_more layout, whose root is a
 * FrameLayout. Inflation always ends in bind, which looks up tv_memory_hub_more_delete among the
 * root's children. When that view is present, bind returns a binding holding the root and the text
 * view; when it is absent, bind throws a NullPointerException whose message gives the id's
 * resource name.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the popup_memory_hub_more layout.
 */
public final class PopupMemoryHubMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvMemoryHubMoreDelete;

  private PopupMemoryHubMoreBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvMemoryHubMoreDelete) {
    this.rootView = rootView;
    this.tvMemoryHubMoreDelete = tvMemoryHubMoreDelete;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMemoryHubMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMemoryHubMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps the attach as a separate step, and that
    // step needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_memory_hub_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMemoryHubMoreBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.tv_memory_hub_more_delete;
      // Assigning to a TextView variable casts the result, so a view of another type under this id
      // throws ClassCastException.
      TextView tvMemoryHubMoreDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryHubMoreDelete == null) {
        break missingId;
      }

      return new PopupMemoryHubMoreBinding((FrameLayout) rootView, tvMemoryHubMoreDelete);
    }
    // Only this one id can be missing, so the message always names tv_memory_hub_more_delete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
