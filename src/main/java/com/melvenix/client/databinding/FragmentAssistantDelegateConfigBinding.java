/*
 * Declares the typed view fields of the fragment_assistant_delegate_config layout for the data
 * binding library, with FragmentAssistantDelegateConfigBindingImpl as the concrete subclass. The
 * protected constructor receives every view already located and cast by that subclass and stores
 * each one in a final field, along with the nested binding for the included header. Callers start
 * at inflate. The three-argument form supplies the default binding component and delegates to the
 * four-argument form, which inflates the layout through ViewDataBinding.inflateInternal and
 * returns the binding built for it.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.ui.widget.CapsuleSwitchCompat;
import com.melvenix.client.R;

public abstract class FragmentAssistantDelegateConfigBinding extends ViewDataBinding {
  @NonNull
  public final TextView addReplyButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout dependentConfigLayout;

  @NonNull
  public final LinearLayout scopeExcludeHintLayout;

  @NonNull
  public final LinearLayout scopePartialHintLayout;

  @NonNull
  public final ScrollView panelPermission;

  @NonNull
  public final ConstraintLayout panelReplyContent;

  @NonNull
  public final AppCompatRadioButton rbChatPrivate;

  @NonNull
  public final AppCompatRadioButton rbChatPrivateGroupAt;

  @NonNull
  public final AppCompatRadioButton rbScopeAll;

  @NonNull
  public final AppCompatRadioButton rbScopePartial;

  @NonNull
  public final RadioGroup rgChatType;

  @NonNull
  public final RadioGroup rgScope;

  @NonNull
  public final RecyclerView rvReplyContent;

  @NonNull
  public final CapsuleSwitchCompat switchEnabled;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * This field holds the binding of the included header layout, built from the header's root view
   * by LayoutAssistantDelegateHeaderBinding.bind, so the header's children are reached through
   * this object rather than as fields here.
   */
  @NonNull
  public final LayoutAssistantDelegateHeaderBinding titlebar;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView linkGoSelectText;

  @NonNull
  public final TextView linkGoSelectExcludeText;

  @NonNull
  public final TextView smartReplyTitleText;

  @NonNull
  public final TextView replyTypeLabel;

  @NonNull
  public final TextView replyPeopleLabel;

  @NonNull
  public final TextView includePeopleTitle;

  @NonNull
  public final TextView excludeObjectsTitle;

  @NonNull
  public final TextView excludeObjectsLabel;

  @NonNull
  public final TextView tvReplyContentEmpty;

  /**
   * _localFieldCount is the number of observable fields the binding tracks, passed straight to
   * ViewDataBinding. The subclass passes 0. The views arrive already cast, in the same order as
   * the field list.
   */
  protected FragmentAssistantDelegateConfigBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addReplyButton, ConstraintLayout rootLayout,
      LinearLayout dependentConfigLayout, LinearLayout scopeExcludeHintLayout,
      LinearLayout scopePartialHintLayout, ScrollView panelPermission,
      ConstraintLayout panelReplyContent, AppCompatRadioButton rbChatPrivate,
      AppCompatRadioButton rbChatPrivateGroupAt, AppCompatRadioButton rbScopeAll,
      AppCompatRadioButton rbScopePartial, RadioGroup rgChatType, RadioGroup rgScope,
      RecyclerView rvReplyContent, CapsuleSwitchCompat switchEnabled, TabLayout tabLayout,
      LayoutAssistantDelegateHeaderBinding titlebar, TextView headerTitle, TextView hintText,
      TextView linkGoSelectText, TextView linkGoSelectExcludeText, TextView smartReplyTitleText,
      TextView replyTypeLabel, TextView replyPeopleLabel, TextView includePeopleTitle, TextView excludeObjectsTitle,
      TextView excludeObjectsLabel, TextView tvReplyContentEmpty) {
    // ViewDataBinding must be initialised before any field is set. The assignments that follow
    // only store references and do no lookups, so a wrong view can only come from a wrong argument
    // order.
    super(_bindingComponent, _root, _localFieldCount);
    this.addReplyButton = addReplyButton;
    this.rootLayout = rootLayout;
    this.dependentConfigLayout = dependentConfigLayout;
    this.scopeExcludeHintLayout = scopeExcludeHintLayout;
    this.scopePartialHintLayout = scopePartialHintLayout;
    this.panelPermission = panelPermission;
    this.panelReplyContent = panelReplyContent;
    this.rbChatPrivate = rbChatPrivate;
    this.rbChatPrivateGroupAt = rbChatPrivateGroupAt;
    this.rbScopeAll = rbScopeAll;
    this.rbScopePartial = rbScopePartial;
    this.rgChatType = rgChatType;
    this.rgScope = rgScope;
    this.rvReplyContent = rvReplyContent;
    this.switchEnabled = switchEnabled;
    this.tabLayout = tabLayout;
    this.titlebar = titlebar;
    this.headerTitle = headerTitle;
    this.hintText = hintText;
    this.linkGoSelectText = linkGoSelectText;
    this.linkGoSelectExcludeText = linkGoSelectExcludeText;
    this.smartReplyTitleText = smartReplyTitleText;
    this.replyTypeLabel = replyTypeLabel;
    this.replyPeopleLabel = replyPeopleLabel;
    this.includePeopleTitle = includePeopleTitle;
    this.excludeObjectsTitle = excludeObjectsTitle;
    this.excludeObjectsLabel = excludeObjectsLabel;
    this.tvReplyContentEmpty = tvReplyContentEmpty;
  }

  @NonNull
  public static FragmentAssistantDelegateConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // DataBindingUtil.getDefaultComponent returns the process-wide component installed with
    // setDefaultComponent, or null when none was set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This overload accepts an explicit binding component, and the three-argument inflate routes
   * through it.
   */
  @Deprecated
  @NonNull
  public static FragmentAssistantDelegateConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout under parent, attaching it when attachToParent is true.
    // It returns the binding the library builds for that layout, and the explicit type argument
    // fixes the return type.
    return ViewDataBinding.<FragmentAssistantDelegateConfigBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_config, parent, attachToParent, component);
  }
}
