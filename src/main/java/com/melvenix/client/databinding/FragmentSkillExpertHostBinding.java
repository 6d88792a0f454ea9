/*
 * Binds the host screen layout and exposes its content and detail containers, the header with a
 * back icon, a title, and two tab labels. It follows the same path as the other binding: inflate
 * builds the tree and passes its root to bind, bind finds each child by ID, and the private
 * constructor stores them in final non-null fields. A missing ID ends with an exception naming it.
 * The root must be a FrameLayout.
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

public final class FragmentSkillExpertHostBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FrameLayout detailContainer;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final LinearLayout mainColumn;

  @NonNull
  public final LinearLayout layoutMainTabs;

  /**
   * This is the layout root itself, the same object that getRoot returns, not a child looked up by
   * ID.
   */
  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final TextView tvMineTitle;

  @NonNull
  public final TextView tabExpertText;

  @NonNull
  public final TextView tabSkillText;

  /**
   * Called only from bind. Several parameters are FrameLayout, LinearLayout or TextView, so a
   * swapped argument at the call site would compile but attach views to the wrong fields.
   */
  private FragmentSkillExpertHostBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull FrameLayout detailContainer,
      @NonNull ImageView backIcon, @NonNull ConstraintLayout headerLayout,
      @NonNull LinearLayout mainColumn, @NonNull LinearLayout layoutMainTabs,
      @NonNull FrameLayout rootContainer, @NonNull TextView tvMineTitle,
      @NonNull TextView tabExpertText, @NonNull TextView tabSkillText) {
    this.rootLayout = rootView;
    this.contentContainer = contentContainer;
    this.detailContainer = detailContainer;
    this.backIcon = backIcon;
    this.headerLayout = headerLayout;
    this.mainColumn = mainColumn;
    this.layoutMainTabs = layoutMainTabs;
    this.rootContainer = rootContainer;
    this.tvMineTitle = tvMineTitle;
    this.tabExpertText = tabExpertText;
    this.tabSkillText = tabSkillText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentSkillExpertHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // It inflates without attaching so the layout's own root comes back, not parent. It then adds
    // the root by hand when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_skill_expert_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSkillExpertHostBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The block returns on success. A break leaves id set to the ID that could not be found, for
    // the message after the block.
    missingId: {
      // The lookups run in alphabetical order of ID name. With several views missing, the first in
      // this order is the one reported.
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.detailContainer;
      FrameLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layoutMainColumn;
      LinearLayout mainColumn = ViewBindings.findChildViewById(rootView, id);
      if (mainColumn == null) {
        break missingId;
      }

      id = R.id.layoutMainTabs;
      LinearLayout layoutMainTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainTabs == null) {
        break missingId;
      }

      // The root is cast with no ID check. A root that is not a FrameLayout throws a
      // ClassCastException here, after the lookups above have passed.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.tvMineTitle;
      TextView tvMineTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMineTitle == null) {
        break missingId;
      }

      id = R.id.tvTabExpert;
      TextView tabExpertText = ViewBindings.findChildViewById(rootView, id);
      if (tabExpertText == null) {
        break missingId;
      }

      id = R.id.tvTabSkill;
      TextView tabSkillText = ViewBindings.findChildViewById(rootView, id);
      if (tabSkillText == null) {
        break missingId;
      }

      // The root is cast again for rootLayout, so rootLayout and rootContainer refer to the same
      // object.
      return new FragmentSkillExpertHostBinding((FrameLayout) rootView, contentContainer,
          detailContainer, backIcon, headerLayout, mainColumn, layoutMainTabs, rootContainer, tvMineTitle,
          tabExpertText, tabSkillText);
    }
    // The numeric ID is turned into its resource name, so the exception names the missing view
    // rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
