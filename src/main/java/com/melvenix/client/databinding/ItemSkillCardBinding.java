/*
 * View binding for the item_skill_card layout: it inflates or adopts the card's root FrameLayout
 * and holds direct references to its eight named child views. Both inflate overloads end in bind,
 * which looks each child up by id in a fixed order and builds the binding only when all are found;
 * otherwise it throws a NullPointerException naming the first missing id. The constructor is
 * private, so bind is the only way an instance is made, and every field is final and non-null.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the item_skill_card layout.
 */
public final class ItemSkillCardBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot and kept private so callers reach it as a FrameLayout
   * only through that method.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout llSkillBadges;

  @NonNull
  public final TextView sampleQuery;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button tryButton;

  @NonNull
  public final TextView tvBadgeHot;

  @NonNull
  public final TextView tvBadgeNew;

  private ItemSkillCardBinding(@NonNull FrameLayout rootView,
      @NonNull TextView description,
      @NonNull ImageView ivMore,
      @NonNull LinearLayout llSkillBadges,
      @NonNull TextView sampleQuery,
      @NonNull TextView title,
      @NonNull Button tryButton,
      @NonNull TextView tvBadgeHot,
      @NonNull TextView tvBadgeNew) {
    this.rootView = rootView;
    this.description = description;
    this.ivMore = ivMore;
    this.llSkillBadges = llSkillBadges;
    this.sampleQuery = sampleQuery;
    this.title = title;
    this.tryButton = tryButton;
    this.tvBadgeHot = tvBadgeHot;
    this.tvBadgeNew = tvBadgeNew;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSkillCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkillCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params; attaching is done
    // by hand next, so bind always receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.item_skill_card, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkillCardBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.description;
      // findChildViewById searches the views below rootView, so an id on the root itself does not
      // satisfy it.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ll_skill_badges;
      LinearLayout llSkillBadges = ViewBindings.findChildViewById(rootView, id);
      if (llSkillBadges == null) {
        break missingId;
      }

      id = R.id.sample_query;
      TextView sampleQuery = ViewBindings.findChildViewById(rootView, id);
      if (sampleQuery == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.try_button;
      Button tryButton = ViewBindings.findChildViewById(rootView, id);
      if (tryButton == null) {
        break missingId;
      }

      id = R.id.tv_badge_hot;
      TextView tvBadgeHot = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeHot == null) {
        break missingId;
      }

      id = R.id.tv_badge_new;
      TextView tvBadgeNew = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeNew == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ItemSkillCardBinding((FrameLayout) rootView, description, ivMore, llSkillBadges, sampleQuery, title, tryButton, tvBadgeHot, tvBadgeNew);
    }
    // Example: if title is absent, id still holds R.id.title here, and the message carries its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
