/*
 * Wraps a FrameLayout page holding a CircleProgressView, two ImageViews, a
 * SubsamplingScaleImageView and a LinearLayout. bind finds these five children by id in a fixed
 * order and either builds the binding from them or throws, naming the first id that was not found.
 * Both inflate forms end in bind, so every instance has all five views non-null. The binding keeps
 * only final references, and getRoot hands back the FrameLayout it was bound to.
 */
package com.galvonex.ui.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galvonex.ui.lib.R;
import ru.truba.touchgallery.TouchView.CircleProgressView;

/**
 * View binding for the choose_touch_image layout.
 */
public final class ChooseTouchImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleProgressView downloadCircle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final SubsamplingScaleImageView largeImage;

  @NonNull
  public final ImageView playVideo;

  @NonNull
  public final LinearLayout progressLayout;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   */
  private ChooseTouchImageBinding(@NonNull FrameLayout rootView,
      @NonNull CircleProgressView downloadCircle,
      @NonNull ImageView image,
      @NonNull SubsamplingScaleImageView largeImage,
      @NonNull ImageView playVideo,
      @NonNull LinearLayout progressLayout) {
    this.rootView = rootView;
    this.downloadCircle = downloadCircle;
    this.image = image;
    this.largeImage = largeImage;
    this.playVideo = playVideo;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the view that was passed to bind, cast to FrameLayout there.
    return rootView;
  }

  @NonNull
  public static ChooseTouchImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root's layout_ attributes are not applied against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseTouchImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the parent only supplies layout params here; attaching
    // is done by addView below. The parent must therefore be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.choose_touch_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups in bind search below root, so whether it was attached first makes no difference
    // to them.
    return bind(root);
  }

  @NonNull
  public static ChooseTouchImageBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried. If
    // R.id.image is missing, for example, the loop stops there and the message names that
    // resource. Reaching the end of the block returns instead.
    missingId: {
      id = R.id.download_circle;
      CircleProgressView downloadCircle = ViewBindings.findChildViewById(rootView, id);
      if (downloadCircle == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.large_image;
      SubsamplingScaleImageView largeImage = ViewBindings.findChildViewById(rootView, id);
      if (largeImage == null) {
        break missingId;
      }

      id = R.id.play_video;
      ImageView playVideo = ViewBindings.findChildViewById(rootView, id);
      if (playVideo == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The cast requires the root view to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ChooseTouchImageBinding((FrameLayout) rootView, downloadCircle, image, largeImage, playVideo, progressLayout);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
