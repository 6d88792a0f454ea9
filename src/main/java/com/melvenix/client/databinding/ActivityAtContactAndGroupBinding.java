/*
 * Holds typed references to a layout's views for the code that drives the screen: two text views,
 * a list, a RecyclerView, a confirm text view and the bindings of two included layouts. The fields
 * are final and are set once by this constructor, which a subclass calls with the views it
 * located.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.v10.databinding.CommonSearchStaticHeaderBinding;
import com.galvonex.core.foundation.databinding.ToolbarBinding;

public abstract class ActivityAtContactAndGroupBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RecyclerView rvSelectedMixed;

  @NonNull
  public final CommonSearchStaticHeaderBinding searchHeader;

  @NonNull
  public final TextView tvFirst;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final ToolbarBinding titlebar;

  /**
   * _localFieldCount is handed to ViewDataBinding unchanged. The shown subclass passes 0, so no
   * observable fields are tracked.
   */
  protected ActivityAtContactAndGroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnConfirm, ListView listView, RecyclerView rvSelectedMixed,
      CommonSearchStaticHeaderBinding searchHeader, TextView tvFirst, TextView tvSecond,
      ToolbarBinding titlebar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.listView = listView;
    this.rvSelectedMixed = rvSelectedMixed;
    this.searchHeader = searchHeader;
    this.tvFirst = tvFirst;
    this.tvSecond = tvSecond;
    this.titlebar = titlebar;
  }
}
