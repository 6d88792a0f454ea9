/*
 * Binds the floating menu layout, whose LinearLayout root holds one RecyclerView found by id.
 * inflate builds the tree, and bind performs the lookup, throwing with the resource name if the
 * list view is absent.
 */
package com.oppo.im.ttlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oppo.im.ttlib.R;

public final class FloatMenuDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView floatMenusRl;

  private FloatMenuDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView floatMenusRl) {
    this.rootView = rootView;
    this.floatMenusRl = floatMenusRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatMenuDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that it, not the parent, goes to bind; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.float_menu_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatMenuDialogBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    missingId: {
      // This is the only required view; if findChildViewById returns null, control leaves the
      // block and the error path reports float_menus_rl.
      id = R.id.float_menus_rl;
      RecyclerView floatMenusRl = ViewBindings.findChildViewById(rootView, id);
      if (floatMenusRl == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new FloatMenuDialogBinding((LinearLayout) rootView, floatMenusRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
