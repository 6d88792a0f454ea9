/*
 * Declares the abstract data-binding base for the HomeMenuMoreDialogTt layout, holding six public
 * views that its subclass pulls out of a mapped slot array. The constructor hands root, component
 * and field count to ViewDataBinding, then stores the views unchanged.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundLinearLayout;

public abstract class HomeMenuMoreDialogTtBinding extends ViewDataBinding {
  @NonNull
  public final View blankArea;

  @NonNull
  public final RecyclerView menuRecycler;

  @NonNull
  public final TextView editView;

  @NonNull
  public final RoundLinearLayout popupLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View bottomDivider;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the subclass shown
   * passes 0.
   */
  protected HomeMenuMoreDialogTtBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View blankArea, RecyclerView menuRecycler, TextView editView,
      RoundLinearLayout popupLayout, TextView titleView, View bottomDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankArea = blankArea;
    this.menuRecycler = menuRecycler;
    this.editView = editView;
    this.popupLayout = popupLayout;
    this.titleView = titleView;
    this.bottomDivider = bottomDivider;
  }
}
