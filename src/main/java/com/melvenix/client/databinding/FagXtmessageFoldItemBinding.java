/*
 * Gives typed access to the views of a fold row layout. inflate builds the view tree from the
 * layout resource and passes it to bind, which looks up each required child by id and either
 * builds the holder or throws with the name of the first id it could not find. The root view is
 * also stored as layoutFoldRoot, so that field and getRoot return the same RelativeLayout.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class FagXtmessageFoldItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final View bottomFoldBottomLine;

  @NonNull
  public final View bottomFoldTopLine;

  @NonNull
  public final RelativeLayout layoutFoldRoot;

  @NonNull
  public final ImageView ivFoldArrow;

  @NonNull
  public final ImageView ivFold;

  @NonNull
  public final TextView tvFoldTitle;

  private FagXtmessageFoldItemBinding(@NonNull RelativeLayout root,
      @NonNull View bottomFoldBottomLine, @NonNull View bottomFoldTopLine,
      @NonNull RelativeLayout layoutFoldRoot, @NonNull ImageView ivFoldArrow,
      @NonNull ImageView ivFold, @NonNull TextView tvFoldTitle) {
    this.root = root;
    this.bottomFoldBottomLine = bottomFoldBottomLine;
    this.bottomFoldTopLine = bottomFoldTopLine;
    this.layoutFoldRoot = layoutFoldRoot;
    this.ivFoldArrow = ivFoldArrow;
    this.ivFold = ivFold;
    this.tvFoldTitle = tvFoldTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FagXtmessageFoldItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the row itself rather than the
    // parent, which bind needs because it casts that view to RelativeLayout; the parent is still
    // passed so the row gets its layout params, and attaching happens afterward only when asked.
    View root = inflater.inflate(R.layout.fag_xtmessage_fold_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FagXtmessageFoldItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below, with id still
    // holding the id that was not found; the return at the end is the only way to leave the block
    // normally.
    missingId: {
      id = R.ViewIds.bottom_fold_bottom_line;
      View bottomFoldBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomFoldBottomLine == null) {
        break missingId;
      }

      id = R.ViewIds.bottom_fold_top_line;
      View bottomFoldTopLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomFoldTopLine == null) {
        break missingId;
      }

      // This field needs no lookup because it is the root view itself; a root that is not a
      // RelativeLayout fails here with a ClassCastException, not with the missing-view error.
      RelativeLayout layoutFoldRoot = (RelativeLayout) rootView;

      id = R.ViewIds.msg_fold_arrow_image;
      ImageView ivFoldArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivFoldArrow == null) {
        break missingId;
      }

      id = R.ViewIds.msg_fold_image;
      ImageView ivFold = ViewBindings.findChildViewById(rootView, id);
      if (ivFold == null) {
        break missingId;
      }

      id = R.ViewIds.msg_fold_text;
      TextView tvFoldTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFoldTitle == null) {
        break missingId;
      }

      return new FagXtmessageFoldItemBinding((RelativeLayout) rootView, bottomFoldBottomLine,
          bottomFoldTopLine, layoutFoldRoot, ivFoldArrow, ivFold, tvFoldTitle);
    }
    // getResourceName turns the recorded numeric id into its full resource name, in the
    // package:type/entry form, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
