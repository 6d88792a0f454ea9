/*
 * Wraps an inflated session_func_item tree and exposes six of its child views plus the root
 * FrameLayout. Both inflate forms create the tree detached and pass its root to bind. bind looks
 * up each required child by id in a fixed order and builds the instance only if all six are found.
 * Otherwise it throws a NullPointerException naming the first missing id.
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
 * View binding for the session_func_item layout.
 */
public final class SessionFuncItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View buttonLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final View itemLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView title;

  /**
   * Private so that bind, which has checked every view for null, is the only way an instance is
   * created.
   */
  private SessionFuncItemBinding(@NonNull FrameLayout rootView,
      @NonNull View buttonLayout,
      @NonNull ImageView icon,
      @NonNull ImageView iconView,
      @NonNull View itemLayout,
      @NonNull TextView textView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.icon = icon;
    this.iconView = iconView;
    this.itemLayout = itemLayout;
    this.textView = textView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionFuncItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionFuncItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's root, which bind needs; when attachToParent
    // is true the root is added afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.session_func_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionFuncItemBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // A missing view jumps out of this labeled block to the throw below, skipping the constructor
    // call.
    missingId: {
      id = R.id.button_layout;
      View buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // The lookups run in a fixed order, so when several views are absent only the first one
      // checked is reported.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.item_layout;
      View itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new SessionFuncItemBinding((FrameLayout) rootView, buttonLayout, icon, iconView, itemLayout, textView, title);
    }
    // If, for example, the icon lookup failed, id still holds R.id.icon, and the message carries
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
