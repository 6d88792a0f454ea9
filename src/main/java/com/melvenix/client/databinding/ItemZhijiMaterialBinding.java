/*
 * Gives typed access to the views of one material list item whose root is a LinearLayout. inflate
 * builds the view tree from the layout resource and hands it to bind. bind looks up each required
 * child by id and stops with the resource name of the first one it cannot find. The binding keeps
 * final references, so callers read views from fields instead of repeating lookups.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;
import com.galvonex.ui.view.shimmer.ShimmerTextView;
import com.galvonex.ui.view.sprite.SpriteStripImageView;

public final class ItemZhijiMaterialBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind passes the same rootView for this and for rootLayout, so both
   * always refer to one view.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView cbSelect;

  @NonNull
  public final ImageView ivBottomFailed;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final SpriteStripImageView ivStatus;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutCardContent;

  @NonNull
  public final FrameLayout layoutSelect;

  @NonNull
  public final LinearLayout layoutStatus;

  /**
   * Not found by id: bind casts the root view itself into this field.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvBottomHint;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final ShimmerTextView tvStatus;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so instances come only from bind, which constructs the binding only after every
   * argument has been found.
   */
  private ItemZhijiMaterialBinding(@NonNull LinearLayout root, @NonNull ImageView cbSelect,
      @NonNull ImageView ivBottomFailed, @NonNull ImageView ivMore,
      @NonNull SpriteStripImageView ivStatus, @NonNull ConstraintLayout layoutBottom,
      @NonNull LinearLayout layoutCardContent, @NonNull FrameLayout layoutSelect,
      @NonNull LinearLayout layoutStatus, @NonNull LinearLayout rootLayout,
      @NonNull TextView tvBottomHint, @NonNull TextView tvDate, @NonNull ShimmerTextView tvStatus,
      @NonNull TextView tvSummary, @NonNull TextView tvTitle) {
    this.root = root;
    this.cbSelect = cbSelect;
    this.ivBottomFailed = ivBottomFailed;
    this.ivMore = ivMore;
    this.ivStatus = ivStatus;
    this.layoutBottom = layoutBottom;
    this.layoutCardContent = layoutCardContent;
    this.layoutSelect = layoutSelect;
    this.layoutStatus = layoutStatus;
    this.rootLayout = rootLayout;
    this.tvBottomHint = tvBottomHint;
    this.tvDate = tvDate;
    this.tvStatus = tvStatus;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with attachToRoot false and attaches by hand, because LayoutInflater returns the
   * parent instead of the new view when asked to attach, and bind needs the item's own root. When
   * attachToParent is true, parent must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static ItemZhijiMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_zhiji_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs thirteen child lookups in alphabetical field order, which decides which id is reported.
   * For example, a layout lacking ivMore fails right after cbSelect and ivBottomFailed resolve,
   * and the message names ivMore. A rootView that is not a LinearLayout raises ClassCastException
   * instead.
   */
  @NonNull
  public static ItemZhijiMaterialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup, so when a lookup breaks out it still holds the id that
    // failed.
    missingId: {
      id = R.ViewIds.cbSelect;
      ImageView cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.ViewIds.ivBottomFailed;
      ImageView ivBottomFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomFailed == null) {
        break missingId;
      }

      id = R.ViewIds.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.ViewIds.ivStatus;
      SpriteStripImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.ViewIds.layoutBottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.ViewIds.layoutCardContent;
      LinearLayout layoutCardContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardContent == null) {
        break missingId;
      }

      id = R.ViewIds.layoutSelect;
      FrameLayout layoutSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelect == null) {
        break missingId;
      }

      id = R.ViewIds.layoutStatus;
      LinearLayout layoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatus == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so this step never breaks out. A root of
      // another type throws ClassCastException here, after the first eight lookups succeed.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.ViewIds.tvBottomHint;
      TextView tvBottomHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomHint == null) {
        break missingId;
      }

      id = R.ViewIds.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.ViewIds.tvStatus;
      ShimmerTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.ViewIds.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; rootView is cast again for the root field.
      return new ItemZhijiMaterialBinding((LinearLayout) rootView, cbSelect, ivBottomFailed,
          ivMore, ivStatus, layoutBottom, layoutCardContent, layoutSelect, layoutStatus, rootLayout,
          tvBottomHint, tvDate, tvStatus, tvSummary, tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException itself if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
