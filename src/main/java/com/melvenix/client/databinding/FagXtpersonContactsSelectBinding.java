/*
 * Holds the view fields of the bottom multi-select person picker page as a data binding base
 * class. A generated subclass maps the inflated layout into an array, casts or wraps each entry
 * and passes them all through the protected constructor, which assigns them once. Some fields are
 * bindings of included layouts rather than plain views, so callers reach their inner views through
 * those nested bindings.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.ui.view.IndexableListView;
import com.galvonex.biz.search.databinding.SearchMainNoResultLayoutBinding;
import com.galvonex.core.foundation.databinding.ToolbarBinding;

/**
 * 底部多选人员选择页面
 */
public abstract class FagXtpersonContactsSelectBinding extends ViewDataBinding {
  @NonNull
  public final ImageView alphabetButton;

  /**
   * Binding of an included layout rather than a view; its own fields and getRoot give access to
   * the included views.
   */
  @NonNull
  public final FagInviteLocalContactSearchNullBinding localContactSearchNull;

  @NonNull
  public final RelativeLayout layoutDetailBottom;

  @NonNull
  public final FrameLayout personListFrame;

  @NonNull
  public final IndexableListView personList;

  @NonNull
  public final ListView personSelectListView;

  @NonNull
  public final TextView titleText;

  /**
   * Built from a plain view by the subclass, not inflated as an include, so it exists only if that
   * view was found in the layout.
   */
  @NonNull
  public final ColleageSearchHeaderBinding searchBar;

  @NonNull
  public final SearchMainNoResultLayoutBinding noResultLayout;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final ToolbarBinding titlebar;

  @NonNull
  public final FrameLayout rootFrame;

  /**
   * Only a subclass can call this; _localFieldCount tells the base class how many observable local
   * fields the subclass tracks, and the implementation passes 2.
   */
  protected FagXtpersonContactsSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView alphabetButton, FagInviteLocalContactSearchNullBinding localContactSearchNull,
      RelativeLayout layoutDetailBottom, FrameLayout personListFrame, IndexableListView personList,
      ListView personSelectListView, TextView titleText, ColleageSearchHeaderBinding searchBar,
      SearchMainNoResultLayoutBinding noResultLayout, TextView confirmButton, ToolbarBinding titlebar,
      FrameLayout rootFrame) {
    // The base class is set up with the root and component before any field is assigned, so
    // nothing here may rely on the fields during that call.
    super(_bindingComponent, _root, _localFieldCount);
    this.alphabetButton = alphabetButton;
    this.localContactSearchNull = localContactSearchNull;
    this.layoutDetailBottom = layoutDetailBottom;
    this.personListFrame = personListFrame;
    this.personList = personList;
    this.personSelectListView = personSelectListView;
    this.titleText = titleText;
    this.searchBar = searchBar;
    this.noResultLayout = noResultLayout;
    this.confirmButton = confirmButton;
    this.titlebar = titlebar;
    this.rootFrame = rootFrame;
  }
}
