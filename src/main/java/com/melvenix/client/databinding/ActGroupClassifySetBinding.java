/*
 * Binds the act_group_classify_set layout to typed fields. Both inflate overloads inflate the
 * layout and pass its root to bind. bind looks up five child views by id in a fixed order, wraps
 * the title bar view in a ToolbarBinding and builds the instance. The first view that is not found
 * ends the lookup with a NullPointerException naming that view's resource. getRoot hands back the
 * root RelativeLayout that bind was given.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;
import com.galvonex.core.foundation.databinding.ToolbarBinding;

public final class ActGroupClassifySetBinding implements ViewBinding {
  /**
   * Root of the inflated layout, cast to RelativeLayout in bind and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final TextView groupClassifyCountTip;

  @NonNull
  public final TextView confirmTip;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding wrapped around the titlebar view, not the view itself, so its own child views
   * are reached through it.
   */
  @NonNull
  public final ToolbarBinding titleBar;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after every
   * lookup has succeeded.
   */
  private ActGroupClassifySetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomView, @NonNull TextView groupClassifyCountTip,
      @NonNull TextView confirmTip, @NonNull RecyclerView recyclerView,
      @NonNull ToolbarBinding titleBar) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.groupClassifyCountTip = groupClassifyCountTip;
    this.confirmTip = confirmTip;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGroupClassifySetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent from which to build layout params for the root
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGroupClassifySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false and then added by hand. When
    // LayoutInflater attaches, it returns the parent, but bind needs the inflated root.
    View root = inflater.inflate(R.layout.act_group_classify_set, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGroupClassifySetBinding bind(@NonNull View rootView) {
    // id holds the view that is looked up, so a missing one can be reported by name
    int id;
    // Each step stores its id before the lookup, so a break reaches the throw below with the id of
    // the view that was missing. Success returns from inside the block, so the code after the
    // block runs only on failure.
    missingId: {
      id = R.id.bottom_view;
      RelativeLayout bottomView = ViewBindings.findChildViewById(rootView, R.id.bottom_view);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.group_classify_count_tip;
      TextView groupClassifyCountTip = ViewBindings.findChildViewById(rootView, R.id.group_classify_count_tip);
      if (groupClassifyCountTip == null) {
        break missingId;
      }

      id = R.id.ly_merge_bottom_selected_confirm;
      TextView confirmTip = ViewBindings.findChildViewById(rootView, R.id.ly_merge_bottom_selected_confirm);
      if (confirmTip == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titlebar;
      View titlebar = ViewBindings.findChildViewById(rootView, R.id.titlebar);
      if (titlebar == null) {
        break missingId;
      }
      // The toolbar's inner views are bound from the found titlebar view.
      ToolbarBinding titleBar = ToolbarBinding.bind(titlebar);

      // The cast expects the root to be a RelativeLayout, and any other root type throws
      // ClassCastException.
      return new ActGroupClassifySetBinding((RelativeLayout) rootView, bottomView,
          groupClassifyCountTip, confirmTip, recyclerView, titleBar);
    }
    // getResourceName turns the numeric id into its full resource name, which makes the error
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
