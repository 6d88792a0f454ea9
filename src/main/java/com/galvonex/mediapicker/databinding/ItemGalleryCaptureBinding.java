/*
 * Binds the item_gallery_capture cell, a RelativeLayout holding one image, to typed fields;
 * inflate creates the cell and bind checks its single child.
 */
package com.galvonex.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.mediapicker.R;

public final class ItemGalleryCaptureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPic;

  /**
   * Not a separate child: bind sets it to the root view itself, so rlRoot and getRoot return the
   * same object.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  private ItemGalleryCaptureBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivPic,
      @NonNull RelativeLayout rlRoot) {
    this.rootView = rootView;
    this.ivPic = ivPic;
    this.rlRoot = rlRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the cell root is returned; addView attaches it only on request and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gallery_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryCaptureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivPic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      // No lookup here, since the root is the view exposed as rlRoot; ivPic is the only child that
      // can be missing.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      return new ItemGalleryCaptureBinding((RelativeLayout) rootView, ivPic, rlRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
