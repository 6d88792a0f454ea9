/*
 * Wraps an item_skill_report_stage view tree, exposing its root FrameLayout, the
 * layout_check_items container and the stage_name text. Callers reach bind either directly with an
 * existing root or through an inflate overload. bind returns a binding only if both children are
 * found, and otherwise throws naming the first one missing.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the item_skill_report_stage layout.
 */
public final class ItemSkillReportStageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutCheckItems;

  @NonNull
  public final TextView stageName;

  private ItemSkillReportStageBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutCheckItems,
      @NonNull TextView stageName) {
    this.rootView = rootView;
    this.layoutCheckItems = layoutCheckItems;
    this.stageName = stageName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSkillReportStageBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and attachToParent is false, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkillReportStageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Adding the view is done by hand, so
    // attachToParent must not be true when parent is null.
    View root = inflater.inflate(R.layout.item_skill_report_stage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkillReportStageBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // layout_check_items is checked before stage_name. If both are absent, the error names
    // layout_check_items.
    missingId: {
      id = R.id.layout_check_items;
      LinearLayout layoutCheckItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckItems == null) {
        break missingId;
      }

      id = R.id.stage_name;
      TextView stageName = ViewBindings.findChildViewById(rootView, id);
      if (stageName == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemSkillReportStageBinding((FrameLayout) rootView, layoutCheckItems, stageName);
    }
    // The id left in id is the one that failed, turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
