/*
 * Declares typed fields for the views of the fragment_assistant_delegate_daily_subscription
 * layout, to be filled by the data binding library's concrete subclass. The constructor takes each
 * view already located and cast, plus the nested header binding, and keeps them in final fields in
 * parameter order. Callers get an instance through inflate. Its three-argument form supplies the
 * default binding component and delegates to the four-argument form, which calls
 * ViewDataBinding.inflateInternal with this layout's id.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.ui.widget.CapsuleSwitchCompat;
import com.melvenix.client.R;

public abstract class FragmentAssistantDelegateDailySubscriptionBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbFilterDnd;

  @NonNull
  public final LinearLayout layoutRemindTime;

  @NonNull
  public final LinearLayout layoutSourceSettings;

  @NonNull
  public final LinearLayout secondOptionLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CapsuleSwitchCompat switchMaster;

  @NonNull
  public final CapsuleSwitchCompat switchEmail;

  @NonNull
  public final CapsuleSwitchCompat switchMeeting;

  @NonNull
  public final CapsuleSwitchCompat switchMo;

  @NonNull
  public final CapsuleSwitchCompat switchFive;

  /**
   * This field holds the nested binding for the included header, so the header's own views are
   * reached through it rather than as fields of this class.
   */
  @NonNull
  public final LayoutAssistantDelegateHeaderBinding titlebar;

  @NonNull
  public final TextView tvDailyReportTitle;

  @NonNull
  public final TextView tvDescContent;

  @NonNull
  public final TextView tvSummaryInstructions;

  @NonNull
  public final TextView tvSubscribedSetting;

  @NonNull
  public final TextView tvSubscribedPush;

  @NonNull
  public final TextView tvRemindTime;

  @NonNull
  public final TextView tvInfoSource;

  @NonNull
  public final TextView tvEmailSource;

  @NonNull
  public final TextView tvMeetingSource;

  @NonNull
  public final TextView tvMoSource;

  @NonNull
  public final TextView tvTtSource;

  /**
   * Parameter order must match the order in which the subclass passes views. Since many parameters
   * share a type, such as the five switches and eleven text views, a swapped pair still compiles
   * and binds the wrong view.
   */
  protected FragmentAssistantDelegateDailySubscriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox cbFilterDnd, LinearLayout layoutRemindTime,
      LinearLayout layoutSourceSettings, LinearLayout secondOptionLayout, ScrollView scrollView,
      CapsuleSwitchCompat switchMaster, CapsuleSwitchCompat switchEmail, CapsuleSwitchCompat switchMeeting,
      CapsuleSwitchCompat switchMo, CapsuleSwitchCompat switchFive,
      LayoutAssistantDelegateHeaderBinding titlebar, TextView tvDailyReportTitle, TextView tvDescContent,
      TextView tvSummaryInstructions, TextView tvSubscribedSetting, TextView tvSubscribedPush, TextView tvRemindTime,
      TextView tvInfoSource, TextView tvEmailSource, TextView tvMeetingSource, TextView tvMoSource,
      TextView tvTtSource) {
    // ViewDataBinding is initialised with the component, the root and the observable-field count
    // before any field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.cbFilterDnd = cbFilterDnd;
    this.layoutRemindTime = layoutRemindTime;
    this.layoutSourceSettings = layoutSourceSettings;
    this.secondOptionLayout = secondOptionLayout;
    this.scrollView = scrollView;
    this.switchMaster = switchMaster;
    this.switchEmail = switchEmail;
    this.switchMeeting = switchMeeting;
    this.switchMo = switchMo;
    this.switchFive = switchFive;
    this.titlebar = titlebar;
    this.tvDailyReportTitle = tvDailyReportTitle;
    this.tvDescContent = tvDescContent;
    this.tvSummaryInstructions = tvSummaryInstructions;
    this.tvSubscribedSetting = tvSubscribedSetting;
    this.tvSubscribedPush = tvSubscribedPush;
    this.tvRemindTime = tvRemindTime;
    this.tvInfoSource = tvInfoSource;
    this.tvEmailSource = tvEmailSource;
    this.tvMeetingSource = tvMeetingSource;
    this.tvMoSource = tvMoSource;
    this.tvTtSource = tvTtSource;
  }

  @NonNull
  public static FragmentAssistantDelegateDailySubscriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // getDefaultComponent returns the component installed globally with
    // DataBindingUtil.setDefaultComponent, or null when none was set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAssistantDelegateDailySubscriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // inflateInternal inflates the layout under parent, attaching it when attachToParent is true,
    // and returns the library-built binding typed as this class.
    return ViewDataBinding.<FragmentAssistantDelegateDailySubscriptionBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_daily_subscription, parent, attachToParent, component);
  }
}
