/*
 * Binds the item_gallery_video cell to typed fields: a picture, check image and check text, a
 * selection area and a duration text. inflate creates the cell and passes it to bind. bind
 * resolves each child by id, reuses the root as container, and throws, naming the first absent
 * child.
 */
package com.galvonex.mediapicker.databinding;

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

import com.galvonex.mediapicker.R;

public final class ItemGalleryVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final RelativeLayout rlSelect;

  /**
   * Same instance as the root view, set in bind without a lookup.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvDuration;

  private ItemGalleryVideoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCheck,
      @NonNull ImageView ivPic, @NonNull RelativeLayout rlSelect, @NonNull RelativeLayout container,
      @NonNull TextView tvCheck, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivPic = ivPic;
    this.rlSelect = rlSelect;
    this.container = container;
    this.tvCheck = tvCheck;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the cell root itself is returned; addView then attaches it only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gallery_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryVideoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and break on the first null, leaving id pointing at that view for
    // the message below.
    missingId: {
      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivPic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.rlSelect;
      RelativeLayout rlSelect = ViewBindings.findChildViewById(rootView, id);
      if (rlSelect == null) {
        break missingId;
      }

      // The root is reused as container, so this cast only requires that the cell root is a
      // RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.tvCheck;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck == null) {
        break missingId;
      }

      // Checked last, so a cell missing both tvCheck and tvDuration reports tvCheck.
      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      return new ItemGalleryVideoBinding((RelativeLayout) rootView, ivCheck, ivPic, rlSelect,
          container, tvCheck, tvDuration);
    }
    // Runs only after a break; getResourceName converts the missing id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
