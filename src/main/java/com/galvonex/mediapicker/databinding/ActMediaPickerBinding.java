/*
 * Binds the views of the act_media_picker layout to typed fields, so callers reach the bottom bar,
 * the gallery list, the title bar and the text actions without repeated lookups. inflate creates
 * the layout and passes its root to bind. bind resolves every required child by id, wraps the
 * included title bar in its own ToolbarBinding and builds the instance. A missing child makes bind
 * throw instead of returning a partial binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.mediapicker.R;

public final class ActMediaPickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final View folderMaskView;

  @NonNull
  public final ImageView ivOriginalPic;

  @NonNull
  public final RecyclerView rvGallery;

  /**
   * Binding of the included toolbar layout rather than a plain view.
   */
  @NonNull
  public final ToolbarBinding titlebar;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvOriginal;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvScrollTip;

  @NonNull
  public final TextView tvSendImage;

  private ActMediaPickerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomBar, @NonNull View folderMaskView,
      @NonNull ImageView ivOriginalPic, @NonNull RecyclerView rvGallery,
      @NonNull ToolbarBinding titlebar, @NonNull TextView tvEdit, @NonNull TextView tvOriginal,
      @NonNull TextView tvPreview, @NonNull TextView tvScrollTip, @NonNull TextView tvSendImage) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.folderMaskView = folderMaskView;
    this.ivOriginalPic = ivOriginalPic;
    this.rvGallery = rvGallery;
    this.titlebar = titlebar;
    this.tvEdit = tvEdit;
    this.tvOriginal = tvOriginal;
    this.tvPreview = tvPreview;
    this.tvScrollTip = tvScrollTip;
    this.tvSendImage = tvSendImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than
    // parent, while parent still supplies layout params; the view is attached afterwards only when
    // requested.
    View root = inflater.inflate(R.layout.act_media_picker, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMediaPickerBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break it names the first missing
    // view.
    int id;
    // Each lookup leaves the labelled block on the first null; the block returns only when all ten
    // children are found.
    missingId: {
      id = R.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.folderMaskView;
      View folderMaskView = ViewBindings.findChildViewById(rootView, id);
      if (folderMaskView == null) {
        break missingId;
      }

      id = R.id.ivOriginalPic;
      ImageView ivOriginalPic = ViewBindings.findChildViewById(rootView, id);
      if (ivOriginalPic == null) {
        break missingId;
      }

      id = R.id.rvGallery;
      RecyclerView rvGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvGallery == null) {
        break missingId;
      }

      id = R.id.titlebar;
      View titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }
      // The found view is the root of the included toolbar layout, so its own bind resolves that
      // layout's children.
      ToolbarBinding binding_titlebar = ToolbarBinding.bind(titlebar);

      id = R.id.tvEdit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvOriginal;
      TextView tvOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginal == null) {
        break missingId;
      }

      id = R.id.tvPreview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tvScrollTip;
      TextView tvScrollTip = ViewBindings.findChildViewById(rootView, id);
      if (tvScrollTip == null) {
        break missingId;
      }

      id = R.id.tvSendImage;
      TextView tvSendImage = ViewBindings.findChildViewById(rootView, id);
      if (tvSendImage == null) {
        break missingId;
      }

      // The cast assumes the bound root is a RelativeLayout; a root of any other type fails with
      // ClassCastException.
      return new ActMediaPickerBinding((RelativeLayout) rootView, bottomBar, folderMaskView,
          ivOriginalPic, rvGallery, binding_titlebar, tvEdit, tvOriginal, tvPreview, tvScrollTip,
          tvSendImage);
    }
    // Reached only through a break; the resource name of the missing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
