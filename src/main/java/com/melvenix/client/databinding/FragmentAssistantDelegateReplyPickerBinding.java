/*
 * Holds the reply picker's view references as public final fields and inflates its layout through
 * the library. The subclass fills the fields once, from its mapped slots, in the constructor. The
 * two inflate overloads both end in inflateInternal with the
 * fragment_assistant_delegate_reply_picker layout, which builds the concrete binding, and the
 * three-argument one supplies the default binding component. The header is held as its own nested
 * binding, not as a view.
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

import com.melvenix.client.R;

public abstract class FragmentAssistantDelegateReplyPickerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout browseLayout;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnConfirmSelected;

  @NonNull
  public final AppCompatEditText searchEdit;

  @NonNull
  public final ImageView selectedArrow;

  @NonNull
  public final LinearLayout searchBarLayout;

  @NonNull
  public final LinearLayout selectedCountLayout;

  @NonNull
  public final RecyclerView recyclerFiles;

  @NonNull
  public final RecyclerView selectedRecycler;

  @NonNull
  public final LinearLayout selectedPanel;

  /**
   * Nested binding for the included header. The subclass builds it from the view in slot 1, or
   * passes null when that slot is empty.
   */
  @NonNull
  public final LayoutAssistantDelegateHeaderBinding titlebar;

  @NonNull
  public final TextView selectedCountText;

  @NonNull
  public final TextView selectedCountPanelText;

  /**
   * _localFieldCount is the number of observed fields the parent tracks, and the subclass passes
   * 0. Each argument is stored as is, with no null checks.
   */
  protected FragmentAssistantDelegateReplyPickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout browseLayout, TextView btnConfirm,
      TextView btnConfirmSelected, AppCompatEditText searchEdit, ImageView selectedArrow,
      LinearLayout searchBarLayout, LinearLayout selectedCountLayout, RecyclerView recyclerFiles,
      RecyclerView selectedRecycler, LinearLayout selectedPanel,
      LayoutAssistantDelegateHeaderBinding titlebar, TextView selectedCountText,
      TextView selectedCountPanelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.browseLayout = browseLayout;
    this.btnConfirm = btnConfirm;
    this.btnConfirmSelected = btnConfirmSelected;
    this.searchEdit = searchEdit;
    this.selectedArrow = selectedArrow;
    this.searchBarLayout = searchBarLayout;
    this.selectedCountLayout = selectedCountLayout;
    this.recyclerFiles = recyclerFiles;
    this.selectedRecycler = selectedRecycler;
    this.selectedPanel = selectedPanel;
    this.titlebar = titlebar;
    this.selectedCountText = selectedCountText;
    this.selectedCountPanelText = selectedCountPanelText;
  }

  /**
   * Passes DataBindingUtil's default component, which is null unless the app has set one.
   */
  @NonNull
  public static FragmentAssistantDelegateReplyPickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is accepted as Object and forwarded unchanged to inflateInternal.
   */
  @Deprecated
  @NonNull
  public static FragmentAssistantDelegateReplyPickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAssistantDelegateReplyPickerBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_reply_picker, root, attachToRoot, component);
  }
}
