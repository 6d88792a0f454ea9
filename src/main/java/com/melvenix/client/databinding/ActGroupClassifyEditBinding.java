/*
 * Binds the group classification edit screen under a LinearLayout root and holds six views and two
 * nested bindings in public final fields: one binding for the add-group row and one for the
 * toolbar. inflate builds the tree from act_group_classify_edit and calls bind. bind finds each
 * view by id in a fixed order and stops at the first missing one. A complete lookup yields a new
 * instance; otherwise bind throws a NullPointerException naming that view's resource.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;
import com.galvonex.core.foundation.databinding.ToolbarBinding;

public final class ActGroupClassifyEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The add-group row is bound through its own binding class, so its children are reached through
   * this field.
   */
  @NonNull
  public final LinearlayoutAddGroupClassifyBinding addGroupClassify;

  @NonNull
  public final TextView groupClassifyName;

  @NonNull
  public final RelativeLayout groupClassifyTopItem;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToolbarBinding titlebar;

  @NonNull
  public final TextView centerText;

  @NonNull
  public final TextView includeChatTip;

  private ActGroupClassifyEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearlayoutAddGroupClassifyBinding addGroupClassify,
      @NonNull TextView groupClassifyName, @NonNull RelativeLayout groupClassifyTopItem,
      @NonNull ImageView rightIcon, @NonNull RecyclerView recyclerView,
      @NonNull ToolbarBinding titlebar, @NonNull TextView centerText,
      @NonNull TextView includeChatTip) {
    this.rootView = rootView;
    this.addGroupClassify = addGroupClassify;
    this.groupClassifyName = groupClassifyName;
    this.groupClassifyTopItem = groupClassifyTopItem;
    this.rightIcon = rightIcon;
    this.recyclerView = recyclerView;
    this.titlebar = titlebar;
    this.centerText = centerText;
    this.includeChatTip = includeChatTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGroupClassifyEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGroupClassifyEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_group_classify_edit, parent, false);
    // A true attachToParent needs a non-null parent, because the view is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGroupClassifyEditBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing view can be reported by name
    int id;
    missingId: {
      id = R.ViewIds.add_group_classify;
      // Found as a plain View, then handed to LinearlayoutAddGroupClassifyBinding.bind, which
      // looks up the row's own children.
      View addGroupClassify = ViewBindings.findChildViewById(rootView, id);
      if (addGroupClassify == null) {
        break missingId;
      }
      LinearlayoutAddGroupClassifyBinding binding_addGroupClassify = LinearlayoutAddGroupClassifyBinding.bind(addGroupClassify);

      id = R.ViewIds.group_classify_name;
      TextView groupClassifyName = ViewBindings.findChildViewById(rootView, id);
      if (groupClassifyName == null) {
        break missingId;
      }

      id = R.ViewIds.group_classify_top_item;
      RelativeLayout groupClassifyTopItem = ViewBindings.findChildViewById(rootView, id);
      if (groupClassifyTopItem == null) {
        break missingId;
      }

      id = R.ViewIds.iv_right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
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
      ToolbarBinding binding_titlebar = ToolbarBinding.bind(titlebar);

      id = R.ViewIds.tv_group_classify_center_text;
      TextView centerText = ViewBindings.findChildViewById(rootView, id);
      if (centerText == null) {
        break missingId;
      }

      // This is the last of eight lookups; reaching the return below means all of them succeeded.
      id = R.ViewIds.tv_include_chat_tip;
      TextView includeChatTip = ViewBindings.findChildViewById(rootView, id);
      if (includeChatTip == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, the type getRoot returns, so a root of another type
      // fails here with a ClassCastException.
      return new ActGroupClassifyEditBinding((LinearLayout) rootView, binding_addGroupClassify,
          groupClassifyName, groupClassifyTopItem, rightIcon, recyclerView, binding_titlebar,
          centerText, includeChatTip);
    }
    // Since the loop stops at the first null, the message names only that one view even if later
    // views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
