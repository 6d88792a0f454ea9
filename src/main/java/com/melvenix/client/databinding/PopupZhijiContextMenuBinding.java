/*
 * Holds the three required TextViews of the popup_zhiji_context_menu layout beneath its
 * FrameLayout root. inflate creates the view tree detached, optionally adds it to a parent, and
 * delegates to bind. bind resolves tvDelete, tv_relearn and tv_toggle_auto_reply in that order,
 * stopping at the first one that is absent and throwing a NullPointerException that carries its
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
 * View binding for the popup_zhiji_context_menu layout.
 */
public final class PopupZhijiContextMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvRelearn;

  @NonNull
  public final TextView tvToggleAutoReply;

  private PopupZhijiContextMenuBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvDelete,
      @NonNull TextView tvRelearn,
      @NonNull TextView tvToggleAutoReply) {
    this.rootView = rootView;
    this.tvDelete = tvDelete;
    this.tvRelearn = tvRelearn;
    this.tvToggleAutoReply = tvToggleAutoReply;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupZhijiContextMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a standalone root: null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupZhijiContextMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and attaching by hand means attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.popup_zhiji_context_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupZhijiContextMenuBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: with tvDelete present and tv_relearn
      // missing, the break leaves id on R.id.tv_relearn.
      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_relearn;
      TextView tvRelearn = ViewBindings.findChildViewById(rootView, id);
      if (tvRelearn == null) {
        break missingId;
      }

      id = R.id.tv_toggle_auto_reply;
      // The final lookup; only if it also returns a view does control reach the constructor.
      TextView tvToggleAutoReply = ViewBindings.findChildViewById(rootView, id);
      if (tvToggleAutoReply == null) {
        break missingId;
      }

      // rootView must be a FrameLayout here or the cast throws ClassCastException.
      return new PopupZhijiContextMenuBinding((FrameLayout) rootView, tvDelete, tvRelearn, tvToggleAutoReply);
    }
    // Converts the failing id to its resource name so the exception names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
