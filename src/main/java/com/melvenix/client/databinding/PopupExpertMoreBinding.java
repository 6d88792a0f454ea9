/*
 * Gives typed access to the single required TextView of the popup_expert_more layout beneath its
 * FrameLayout root. inflate builds the view tree without attaching it, attaches it if asked, and
 * passes the root to bind. bind looks up tv_expert_more_delete and either wraps it or throws a
 * NullPointerException naming that id.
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
 * View binding for the popup_expert_more layout.
 */
public final class PopupExpertMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvExpertMoreDelete;

  private PopupExpertMoreBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvExpertMoreDelete) {
    this.rootView = rootView;
    this.tvExpertMoreDelete = tvExpertMoreDelete;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupExpertMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is neither attached nor given parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupExpertMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the attach is done by the addView
    // below.
    View root = inflater.inflate(R.layout.popup_expert_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupExpertMoreBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      // With one required view, the only way to reach the exception is this lookup returning null.
      id = R.id.tv_expert_more_delete;
      TextView tvExpertMoreDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvExpertMoreDelete == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new PopupExpertMoreBinding((FrameLayout) rootView, tvExpertMoreDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
