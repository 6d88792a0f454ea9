/*
 * View binding for the dialog_center_list_item layout. The two-argument inflate creates the
 * FrameLayout root and hands it to bind. bind finds the required item_text view or throws a
 * NullPointerException that names it, and it wraps the root and that text view.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.core.foundation.R;

/**
 * View binding for the dialog_center_list_item layout.
 */
public final class DialogCenterListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemText;

  private DialogCenterListItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView itemText) {
    this.rootView = rootView;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCenterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCenterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters, so the call returns the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_center_list_item, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCenterListItemBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a FrameLayout.
      return new DialogCenterListItemBinding((FrameLayout) rootView, itemText);
    }
    // getResourceName turns the numeric id into its full resource name, such as one ending in
    // id/item_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
