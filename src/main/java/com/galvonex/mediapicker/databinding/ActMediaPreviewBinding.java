/*
 * Binds the act_media_preview layout's views to typed fields: a HackyViewPager gallery, the title
 * bar, and the bottom bar with its original-picture image and text, size text, edit and send
 * views. The one-argument inflate delegates to the three-argument form with no parent, which
 * inflates the layout and hands its root to bind. bind finds each required child by id and throws
 * on the first one that is absent.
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

import com.github.chrisbanes.photoview.HackyViewPager;
import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.mediapicker.R;

public final class ActMediaPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final TextView bottomImgSizeTv;

  @NonNull
  public final ImageView bottomOriginalPic;

  @NonNull
  public final TextView bottomOriginalText;

  @NonNull
  public final HackyViewPager gallery;

  @NonNull
  public final ToolbarBinding titlebar;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvSendImage;

  private ActMediaPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomBar, @NonNull TextView bottomImgSizeTv,
      @NonNull ImageView bottomOriginalPic, @NonNull TextView bottomOriginalText,
      @NonNull HackyViewPager gallery, @NonNull ToolbarBinding titlebar, @NonNull TextView tvEdit,
      @NonNull TextView tvSendImage) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomImgSizeTv = bottomImgSizeTv;
    this.bottomOriginalPic = bottomOriginalPic;
    this.bottomOriginalText = bottomOriginalText;
    this.gallery = gallery;
    this.titlebar = titlebar;
    this.tvEdit = tvEdit;
    this.tvSendImage = tvSendImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root takes no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself comes back; attaching, when asked, is done
    // by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.act_media_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMediaPreviewBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup, so the exception below reports whichever id was last assigned
    // before the break.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottom_img_size_tv;
      TextView bottomImgSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (bottomImgSizeTv == null) {
        break missingId;
      }

      id = R.id.bottom_original_pic;
      ImageView bottomOriginalPic = ViewBindings.findChildViewById(rootView, id);
      if (bottomOriginalPic == null) {
        break missingId;
      }

      id = R.id.bottom_original_text;
      TextView bottomOriginalText = ViewBindings.findChildViewById(rootView, id);
      if (bottomOriginalText == null) {
        break missingId;
      }

      id = R.id.gallery;
      HackyViewPager gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.titlebar;
      View titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }
      // Wraps the included toolbar's root view in that layout's own binding.
      ToolbarBinding binding_titlebar = ToolbarBinding.bind(titlebar);

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_send_image;
      TextView tvSendImage = ViewBindings.findChildViewById(rootView, id);
      if (tvSendImage == null) {
        break missingId;
      }

      // All eight children were found; the root is cast to RelativeLayout, so the layout's root
      // must have that type.
      return new ActMediaPreviewBinding((RelativeLayout) rootView, bottomBar, bottomImgSizeTv,
          bottomOriginalPic, bottomOriginalText, gallery, binding_titlebar, tvEdit, tvSendImage);
    }
    // Runs only after a failed lookup; getResourceName turns the id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
