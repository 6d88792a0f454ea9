/*
 * Declares the abstract data-binding base for the tab-edit dialog, storing seven public views that
 * its subclass pulls from a mapped slot array. The constructor forwards root, component and
 * observable-field count to ViewDataBinding and assigns the views unchanged.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundLinearLayout;

public abstract class HomeMenuTabEditDialogTtBinding extends ViewDataBinding {
  @NonNull
  public final View blankArea;

  @NonNull
  public final RecyclerView tabRecycler;

  @NonNull
  public final TextView doneView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RoundLinearLayout popupLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View bottomBar;

  /**
   * Parameter order differs from slot order in the subclass: popupLayout, titleView and bottomBar
   * come from tagged slots 1 to 3, and the others come from id slots 4 to 7.
   */
  protected HomeMenuTabEditDialogTtBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View blankArea, RecyclerView tabRecycler, TextView doneView,
      RelativeLayout headerLayout, RoundLinearLayout popupLayout, TextView titleView,
      View bottomBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankArea = blankArea;
    this.tabRecycler = tabRecycler;
    this.doneView = doneView;
    this.headerLayout = headerLayout;
    this.popupLayout = popupLayout;
    this.titleView = titleView;
    this.bottomBar = bottomBar;
  }
}
