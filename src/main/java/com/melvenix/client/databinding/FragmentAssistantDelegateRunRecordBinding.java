/*
 * Holds the run-record screen's view references and inflates
 * fragment_assistant_delegate_run_record through the library. The references are a RecyclerView, a
 * SwipeRefreshLayout, an empty-state image, layout and text, and a header binding. The subclass
 * fills the six fields once in the constructor. Both inflate overloads reach inflateInternal, and
 * the shorter one supplies DataBindingUtil's default component.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.client.R;

public abstract class FragmentAssistantDelegateRunRecordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final RecyclerView recordList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Nested binding for the included header rather than a view; the subclass builds it from slot 1.
   */
  @NonNull
  public final LayoutAssistantDelegateHeaderBinding titlebar;

  @NonNull
  public final TextView emptyText;

  /**
   * Stores each reference once. _localFieldCount sizes the parent's observed-field tracking and is
   * 0 from the subclass.
   */
  protected FragmentAssistantDelegateRunRecordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView emptyImage, LinearLayout emptyLayout, RecyclerView recordList,
      SwipeRefreshLayout refreshLayout, LayoutAssistantDelegateHeaderBinding titlebar,
      TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyImage = emptyImage;
    this.emptyLayout = emptyLayout;
    this.recordList = recordList;
    this.refreshLayout = refreshLayout;
    this.titlebar = titlebar;
    this.emptyText = emptyText;
  }

  @NonNull
  public static FragmentAssistantDelegateRunRecordBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload; the component is forwarded unchanged.
   */
  @Deprecated
  @NonNull
  public static FragmentAssistantDelegateRunRecordBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAssistantDelegateRunRecordBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_run_record, root, attachToRoot, component);
  }
}
