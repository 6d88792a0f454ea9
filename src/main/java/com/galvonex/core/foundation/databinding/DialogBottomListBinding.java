/*
 * Holds direct references to the views of the dialog_bottom_list layout. inflate inflates the
 * layout, optionally adds it to a parent, and hands the root to bind. bind looks up the list view,
 * the title container and the title text by id and builds the holder. The lookups run in a fixed
 * order and stop at the first absent view, whose resource name is then reported in a
 * NullPointerException.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.core.foundation.R;

public final class DialogBottomListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView dialogLv;

  @NonNull
  public final LinearLayout dialogTitleContainer;

  @NonNull
  public final TextView dialogTitleTv;

  private DialogBottomListBinding(@NonNull LinearLayout rootView, @NonNull ListView dialogLv,
      @NonNull LinearLayout dialogTitleContainer, @NonNull TextView dialogTitleTv) {
    this.rootView = rootView;
    this.dialogLv = dialogLv;
    this.dialogTitleContainer = dialogTitleContainer;
    this.dialogTitleTv = dialogTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout parameters of a container are not applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters; attaching happens separately. If
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_bottom_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomListBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so after any break it names the view that
    // was not found.
    missingId: {
      id = R.ViewIds.dialog_lv;
      ListView dialogLv = ViewBindings.findChildViewById(rootView, id);
      if (dialogLv == null) {
        break missingId;
      }

      id = R.ViewIds.dialog_title_container;
      LinearLayout dialogTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleContainer == null) {
        break missingId;
      }

      id = R.ViewIds.dialog_title_tv;
      TextView dialogTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTv == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails with
      // ClassCastException.
      return new DialogBottomListBinding((LinearLayout) rootView, dialogLv, dialogTitleContainer,
          dialogTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
