/*
 * Binds a ConstraintLayout that shows a "nothing found" state with an image, a tips text and a
 * button, by looking up each child view by id. bind checks the views in order and fails fast,
 * naming the first missing id. It builds the binding only when all three children are present.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class FilterNoDataLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addGroupBtn;

  @NonNull
  public final ImageView filterImg;

  @NonNull
  public final ConstraintLayout filterContainer;

  @NonNull
  public final TextView filterTips;

  private FilterNoDataLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addGroupBtn, @NonNull ImageView filterImg,
      @NonNull ConstraintLayout filterContainer, @NonNull TextView filterTips) {
    this.rootView = rootView;
    this.addGroupBtn = addGroupBtn;
    this.filterImg = filterImg;
    this.filterContainer = filterContainer;
    this.filterTips = filterTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterNoDataLayoutBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing view can be named in the exception
    int id;
    // Each lookup sets id before it searches, so any break from this labelled block reaches the
    // throw with the id that was missing.
    missingId: {
      id = R.ViewIds.add_group_btn;
      TextView addGroupBtn = ViewBindings.findChildViewById(rootView, R.ViewIds.add_group_btn);
      if (addGroupBtn == null) {
        break missingId;
      }

      id = R.ViewIds.filter_img;
      ImageView filterImg = ViewBindings.findChildViewById(rootView, R.ViewIds.filter_img);
      if (filterImg == null) {
        break missingId;
      }

      // The container is the root view itself, so it is not looked up and cannot be missing. A
      // root that is not a ConstraintLayout fails the cast instead.
      ConstraintLayout filterContainer = (ConstraintLayout) rootView;

      id = R.ViewIds.filter_tips;
      TextView filterTips = ViewBindings.findChildViewById(rootView, R.ViewIds.filter_tips);
      if (filterTips == null) {
        break missingId;
      }

      return new FilterNoDataLayoutBinding((ConstraintLayout) rootView, addGroupBtn, filterImg,
          filterContainer, filterTips);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
