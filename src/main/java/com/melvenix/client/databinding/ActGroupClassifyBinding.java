/*
 * Binds the group classification screen by looking up ten child views and an included toolbar by
 * id under a RelativeLayout root, and keeping them in public final fields. inflate builds the view
 * tree from act_group_classify and passes it to bind. bind checks the views one at a time in a
 * labeled block and binds the toolbar through ToolbarBinding. If every view is found, bind returns
 * a new instance; at the first missing one it leaves the block and throws with that view's
 * resource name.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;
import com.galvonex.core.foundation.databinding.ToolbarBinding;

public final class ActGroupClassifyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addGroupClassify;

  @NonNull
  public final LinearLayout enableGroupClassify;

  @NonNull
  public final SwitchCompat groupCheckbox;

  @NonNull
  public final TextView groupTip;

  @NonNull
  public final LinearLayout groupTipGroup;

  @NonNull
  public final TextView groupTipSort;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds a binding for the included toolbar rather than the toolbar view itself.
   */
  @NonNull
  public final ToolbarBinding titlebar;

  @NonNull
  public final TextView centerText;

  @NonNull
  public final RelativeLayout centerTextLayout;

  @NonNull
  public final TextView messageGrouping;

  /**
   * Private, so instances come only from bind, which reaches this call only after every argument
   * has been found non-null.
   */
  private ActGroupClassifyBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addGroupClassify, @NonNull LinearLayout enableGroupClassify,
      @NonNull SwitchCompat groupCheckbox, @NonNull TextView groupTip,
      @NonNull LinearLayout groupTipGroup, @NonNull TextView groupTipSort,
      @NonNull RecyclerView recyclerView, @NonNull ToolbarBinding titlebar,
      @NonNull TextView centerText, @NonNull RelativeLayout centerTextLayout,
      @NonNull TextView messageGrouping) {
    this.rootView = rootView;
    this.addGroupClassify = addGroupClassify;
    this.enableGroupClassify = enableGroupClassify;
    this.groupCheckbox = groupCheckbox;
    this.groupTip = groupTip;
    this.groupTipGroup = groupTipGroup;
    this.groupTipSort = groupTipSort;
    this.recyclerView = recyclerView;
    this.titlebar = titlebar;
    this.centerText = centerText;
    this.centerTextLayout = centerTextLayout;
    this.messageGrouping = messageGrouping;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGroupClassifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGroupClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand lets the parent supply layout parameters
    // while bind still receives the inflated root, not the parent; a true attachToParent therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.act_group_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGroupClassifyBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing view can be reported by name
    int id;
    // Each lookup breaks out of this block on null, and only the return at its end skips the throw
    // below.
    missingId: {
      id = R.ViewIds.add_group_classify;
      TextView addGroupClassify = ViewBindings.findChildViewById(rootView, id);
      if (addGroupClassify == null) {
        break missingId;
      }

      id = R.ViewIds.enable_group_classify;
      LinearLayout enableGroupClassify = ViewBindings.findChildViewById(rootView, id);
      if (enableGroupClassify == null) {
        break missingId;
      }

      id = R.ViewIds.group_checkbox;
      SwitchCompat groupCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (groupCheckbox == null) {
        break missingId;
      }

      id = R.ViewIds.group_tip;
      TextView groupTip = ViewBindings.findChildViewById(rootView, id);
      if (groupTip == null) {
        break missingId;
      }

      id = R.ViewIds.group_tip_group;
      LinearLayout groupTipGroup = ViewBindings.findChildViewById(rootView, id);
      if (groupTipGroup == null) {
        break missingId;
      }

      id = R.ViewIds.group_tip_sort;
      TextView groupTipSort = ViewBindings.findChildViewById(rootView, id);
      if (groupTipSort == null) {
        break missingId;
      }

      id = R.ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.ViewIds.titlebar;
      View titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }
      // The titlebar is looked up as a plain View because the toolbar's own binding resolves that
      // view's children.
      ToolbarBinding binding_titlebar = ToolbarBinding.bind(titlebar);

      id = R.ViewIds.tv_group_classify_center_text;
      TextView centerText = ViewBindings.findChildViewById(rootView, id);
      if (centerText == null) {
        break missingId;
      }

      id = R.ViewIds.tv_group_classify_center_text_layout;
      RelativeLayout centerTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerTextLayout == null) {
        break missingId;
      }

      id = R.ViewIds.tv_message_grouping;
      TextView messageGrouping = ViewBindings.findChildViewById(rootView, id);
      if (messageGrouping == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, so a root of another type fails here with a
      // ClassCastException rather than the missing-view error.
      return new ActGroupClassifyBinding((RelativeLayout) rootView, addGroupClassify,
          enableGroupClassify, groupCheckbox, groupTip, groupTipGroup, groupTipSort, recyclerView,
          binding_titlebar, centerText, centerTextLayout, messageGrouping);
    }
    // getResourceName turns the numeric id into package:type/name form, for example a name ending
    // in id/group_tip when that lookup failed, and the message carries it in a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
