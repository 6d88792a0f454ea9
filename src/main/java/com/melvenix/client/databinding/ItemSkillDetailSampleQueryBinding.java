/*
 * View binding for item_skill_detail_sample_query, holding the root FrameLayout, an ImageView and
 * a TextView. inflate creates the layout without attaching it, adds it to parent when asked, and
 * passes the root to bind. bind fetches the image view first and the text view second; a missing
 * one ends in a NullPointerException naming it, so no half-built binding is returned.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the item_skill_detail_sample_query layout.
 */
public final class ItemSkillDetailSampleQueryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrowRight;

  @NonNull
  public final TextView sampleQuery;

  private ItemSkillDetailSampleQueryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView arrowRight,
      @NonNull TextView sampleQuery) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.sampleQuery = sampleQuery;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSkillDetailSampleQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkillDetailSampleQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root, not parent, which bind needs.
    View root = inflater.inflate(R.layout.item_skill_detail_sample_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkillDetailSampleQueryBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.arrow_right;
      // Because of this order, a layout missing both views reports arrow_right, since the first
      // failing lookup breaks out.
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.sample_query;
      TextView sampleQuery = ViewBindings.findChildViewById(rootView, id);
      if (sampleQuery == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast requires the root to be a FrameLayout.
      return new ItemSkillDetailSampleQueryBinding((FrameLayout) rootView, arrowRight, sampleQuery);
    }
    // Turns the failing id into its package:type/name resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
