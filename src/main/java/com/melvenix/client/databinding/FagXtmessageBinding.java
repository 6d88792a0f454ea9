/*
 * Looks up the views of the fag_xtmessage layout by id and holds them in final fields beside the
 * FrameLayout root. inflate creates the layout and hands the root to bind. bind finds each
 * required view in a fixed order, wraps the fold_item_view include in its own
 * FagXtmessageFoldItemBinding, and builds the instance only when every lookup succeeds. A lookup
 * that returns null ends the search at once and turns into a NullPointerException that names that
 * view's resource.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.im.group.view.YZJListView;
import com.galvonex.ui.view.PullToShowMsgClassHeader;
import com.melvenix.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * View binding for the fag_xtmessage layout.
 */
public final class FagXtmessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonAddGroupToClass;

  @NonNull
  public final ViewStub filterNoDataStub;

  /**
   * This is a binding for an included layout, not a view, and the included views are reached
   * through it.
   */
  @NonNull
  public final FagXtmessageFoldItemBinding foldItemView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final YZJListView listGroup;

  @NonNull
  public final PullToShowMsgClassHeader refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout todoHeadLayoutGroup;

  private FagXtmessageBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonAddGroupToClass,
      @NonNull ViewStub filterNoDataStub,
      @NonNull FagXtmessageFoldItemBinding foldItemView,
      @NonNull FrameLayout frameLayout,
      @NonNull YZJListView listGroup,
      @NonNull PullToShowMsgClassHeader refreshHeader,
      @NonNull SmartRefreshLayout refreshLayout,
      @NonNull LinearLayout todoHeadLayoutGroup) {
    this.rootView = rootView;
    this.buttonAddGroupToClass = buttonAddGroupToClass;
    this.filterNoDataStub = filterNoDataStub;
    this.foldItemView = foldItemView;
    this.frameLayout = frameLayout;
    this.listGroup = listGroup;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
    this.todoHeadLayoutGroup = todoHeadLayoutGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that the layout was inflated or bound from.
    return rootView;
  }

  @NonNull
  public static FagXtmessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FagXtmessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from attaching, yet a non-null parent still supplies
    // layout parameters for the root, and the addView below does the attaching. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fag_xtmessage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FagXtmessageBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // The labelled block lets each failed lookup jump straight past the constructor call to the
    // error code below.
    missingId: {
      id = R.id.button_add_group_to_class;
      Button buttonAddGroupToClass = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddGroupToClass == null) {
        break missingId;
      }

      id = R.id.filter_no_data_stub;
      ViewStub filterNoDataStub = ViewBindings.findChildViewById(rootView, id);
      if (filterNoDataStub == null) {
        break missingId;
      }

      id = R.id.fold_item_view;
      View foldItemView = ViewBindings.findChildViewById(rootView, id);
      if (foldItemView == null) {
        break missingId;
      }
      // The include's root is wrapped at once, before the later views are looked up.
      FagXtmessageFoldItemBinding binding_foldItemView = FagXtmessageFoldItemBinding.bind(foldItemView);

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.list_group;
      YZJListView listGroup = ViewBindings.findChildViewById(rootView, id);
      if (listGroup == null) {
        break missingId;
      }

      id = R.id.refresh_header;
      PullToShowMsgClassHeader refreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (refreshHeader == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.todo_head_layout_group;
      LinearLayout todoHeadLayoutGroup = ViewBindings.findChildViewById(rootView, id);
      if (todoHeadLayoutGroup == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a FrameLayout; any other type throws a
      // ClassCastException.
      return new FagXtmessageBinding((FrameLayout) rootView, buttonAddGroupToClass, filterNoDataStub, binding_foldItemView, frameLayout, listGroup, refreshHeader, refreshLayout, todoHeadLayoutGroup);
    }
    // This is reached only through a break, when id still holds the view that was not found.
    // Example: if every view up to refresh_header exists but refresh_layout is missing, id is
    // R.id.refresh_layout and the message ends with its full resource name. Views after the
    // missing one are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
