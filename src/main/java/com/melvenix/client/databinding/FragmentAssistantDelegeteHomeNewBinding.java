/*
 * Gives typed access to a home screen built from a search field, a row of tabs with an "all" tab
 * and a group-manager icon, a pull-to-refresh list, an empty-state block and an included header. A
 * concrete subclass finds each view and passes it to the protected constructor, which fills the
 * final fields once. Callers get an instance through inflate, which resolves the layout and the
 * binding component.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.client.R;

public abstract class FragmentAssistantDelegeteHomeNewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText etSearch;

  /**
   * Gets its image from the subclass's rebind rather than from the layout.
   */
  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final ImageView groupManagerIcon;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final LinearLayout layoutTabChips;

  @NonNull
  public final RecyclerView scheduledJobsList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Holds the header's own binding rather than a raw view, so the header's inner views are reached
   * through it.
   */
  @NonNull
  public final LayoutAssistantDelegateHeaderBinding titlebar;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView emptyHintText;

  @NonNull
  public final TextView tvTabAll;

  /**
   * The subclass's super call must follow this parameter order exactly. There are four
   * LinearLayout and three TextView parameters, so two swapped arguments of the same type would
   * still compile but bind the wrong views.
   */
  protected FragmentAssistantDelegeteHomeNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatEditText etSearch, ImageView emptyImage,
      ImageView groupManagerIcon, LinearLayout emptyLayout, LinearLayout searchBar,
      LinearLayout layoutTabChips, RecyclerView scheduledJobsList,
      SwipeRefreshLayout refreshLayout, LayoutAssistantDelegateHeaderBinding titlebar,
      LinearLayout tabLayout, TextView emptyText, TextView emptyHintText, TextView tvTabAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.emptyImage = emptyImage;
    this.groupManagerIcon = groupManagerIcon;
    this.emptyLayout = emptyLayout;
    this.searchBar = searchBar;
    this.layoutTabChips = layoutTabChips;
    this.scheduledJobsList = scheduledJobsList;
    this.refreshLayout = refreshLayout;
    this.titlebar = titlebar;
    this.tabLayout = tabLayout;
    this.emptyText = emptyText;
    this.emptyHintText = emptyHintText;
    this.tvTabAll = tvTabAll;
  }

  @NonNull
  public static FragmentAssistantDelegeteHomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, so a component set through
    // DataBindingUtil.setDefaultComponent reaches this binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAssistantDelegeteHomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Accepts the component as a plain Object and passes it straight to inflateInternal together
    // with the home layout resource.
    return ViewDataBinding.<FragmentAssistantDelegeteHomeNewBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegete_home_new, root, attachToRoot, component);
  }

}
