/*
 * Wraps an already inflated view whose root is a LinearLayout and holds typed references to four
 * of its descendants, each looked up by id. The static bind method is the only way to build an
 * instance. It checks every required view before calling the private constructor, so each public
 * field is non-null once a binding exists.
 */
package com.galvonex.core.foundation.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.core.foundation.R;

public final class AppCenterListHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RelativeLayout llHead;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final View viewDivide;

  @NonNull
  public final View viewShadow;

  private AppCenterListHeadBinding(@NonNull LinearLayout root, @NonNull RelativeLayout llHead,
      @NonNull TextView tvType, @NonNull View viewDivide, @NonNull View viewShadow) {
    this.root = root;
    this.llHead = llHead;
    this.tvType = tvType;
    this.viewDivide = viewDivide;
    this.viewShadow = viewShadow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AppCenterListHeadBinding bind(@NonNull View view) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup first stores its id in id, so a break leaves id naming the first view that was
    // not found; if all four are found the block returns and the throw below is never reached.
    missingId: {
      id = R.ViewIds.ll_head;
      RelativeLayout llHead = ViewBindings.findChildViewById(view, id);
      if (llHead == null) {
        break missingId;
      }

      id = R.ViewIds.tv_type;
      TextView tvType = ViewBindings.findChildViewById(view, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.ViewIds.view_divide;
      View viewDivide = ViewBindings.findChildViewById(view, id);
      if (viewDivide == null) {
        break missingId;
      }

      id = R.ViewIds.view_shadow;
      View viewShadow = ViewBindings.findChildViewById(view, id);
      if (viewShadow == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AppCenterListHeadBinding((LinearLayout) view, llHead, tvType, viewDivide,
          viewShadow);
    }
    // getResourceName turns the failing numeric id into its resource name, so the exception
    // message names the view instead of giving a bare integer.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
