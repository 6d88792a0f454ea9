/*
 * Gives typed access to the item_custom_app views through the view binding library rather than
 * data binding. Both inflate forms inflate without attaching, add the root to the parent only on
 * request, and then hand the root to bind. bind looks up iconImageView and then nameTextView under
 * the root and builds the binding from them. If a lookup returns null, it throws with that id's
 * resource name.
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
 * View binding for the item_custom_app layout.
 */
public final class ItemCustomAppBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView nameTextView;

  private ItemCustomAppBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView iconImageView,
      @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root, with no parent used for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the binding gets this layout's own root. When
    // attachToParent is true it adds the root by hand, which requires a non-null parent or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_custom_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomAppBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Breaking out of this labeled block skips the constructor call and goes straight to the error
    // path, with id still holding the failed lookup.
    missingId: {
      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, and any other root type throws ClassCastException.
      return new ItemCustomAppBinding((FrameLayout) rootView, iconImageView, nameTextView);
    }
    // getResourceName turns the int id into its full resource name, which gives a readable error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
