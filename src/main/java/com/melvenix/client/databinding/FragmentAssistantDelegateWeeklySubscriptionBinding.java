/*
 * Exposes the fragment_assistant_delegate_weekly_subscription layout as typed fields: a check box,
 * four CapsuleSwitchCompat widgets, layout containers, a scroll view, the header binding and a set
 * of text views. A subclass finds these views in the inflated hierarchy and passes them to the
 * protected constructor, which stores each in a final field. The static inflate and bind overloads
 * route to ViewDataBinding, which asks the binding mapper for the subclass registered under this
 * layout id; overloads without a component use DataBindingUtil.getDefaultComponent(). The fields
 * are the only state, and they never change after construction.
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

/**
 * Binding of the fragment_assistant_delegate_weekly_subscription layout.
 */
public abstract class FragmentAssistantDelegateWeeklySubscriptionBinding extends ViewDataBinding {
    /**
     * The only CheckBox in this binding; its checked state is read and set by callers, not by this
     * class.
     */
    @NonNull
    public final CheckBox cbFilterDnd;

    @NonNull
    public final LinearLayout llSettingContent;

    /**
     * Declared as LinearLayout, the same type as llSettingContent and rlSummarySetting.
     */
    @NonNull
    public final LinearLayout rlPushTime;

    @NonNull
    public final LinearLayout rlSummarySetting;

    /**
     * The ScrollView that holds the scrolling part of the screen.
     */
    @NonNull
    public final ScrollView scrollContent;

    /**
     * The four switches share the CapsuleSwitchCompat type, so a caller must pick them by field
     * name, not by type.
     */
    @NonNull
    public final CapsuleSwitchCompat switchEmail;

    @NonNull
    public final CapsuleSwitchCompat switchMaster;

    @NonNull
    public final CapsuleSwitchCompat switchMeeting;

    @NonNull
    public final CapsuleSwitchCompat switchTtLocked;

    /**
     * Held as the included header's own binding, so its fields are reached through it.
     */
    @NonNull
    public final LayoutAssistantDelegateHeaderBinding titlebar;

    /**
     * Label and value text views are separate fields, so code that updates a value must use the
     * matching Value field, such as tvPushTimeValue, not its Label.
     */
    @NonNull
    public final TextView tvCalendarLabel;

    @NonNull
    public final TextView tvInfoSourceLabel;

    @NonNull
    public final TextView tvMeetingLabel;

    @NonNull
    public final TextView tvPushTimeLabel;

    @NonNull
    public final TextView tvPushTimeValue;

    @NonNull
    public final TextView tvSubscribeSection;

    @NonNull
    public final TextView tvSummarySettingValue;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTtLabel;

    @NonNull
    public final TextView tvWorkSettingLabel;

    /**
     * Parameters follow the field names in alphabetical order; many share a type, so two swapped
     * arguments of the same type compile but bind the wrong views.
     */
    protected FragmentAssistantDelegateWeeklySubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox cbFilterDnd,
            LinearLayout llSettingContent,
            LinearLayout rlPushTime,
            LinearLayout rlSummarySetting,
            ScrollView scrollContent,
            CapsuleSwitchCompat switchEmail,
            CapsuleSwitchCompat switchMaster,
            CapsuleSwitchCompat switchMeeting,
            CapsuleSwitchCompat switchTtLocked,
            LayoutAssistantDelegateHeaderBinding titlebar,
            TextView tvCalendarLabel,
            TextView tvInfoSourceLabel,
            TextView tvMeetingLabel,
            TextView tvPushTimeLabel,
            TextView tvPushTimeValue,
            TextView tvSubscribeSection,
            TextView tvSummarySettingValue,
            TextView tvTitle,
            TextView tvTtLabel,
            TextView tvWorkSettingLabel) {
        // The base class is set up before the twenty view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.cbFilterDnd = cbFilterDnd;
        this.llSettingContent = llSettingContent;
        this.rlPushTime = rlPushTime;
        this.rlSummarySetting = rlSummarySetting;
        this.scrollContent = scrollContent;
        this.switchEmail = switchEmail;
        this.switchMaster = switchMaster;
        this.switchMeeting = switchMeeting;
        this.switchTtLocked = switchTtLocked;
        this.titlebar = titlebar;
        this.tvCalendarLabel = tvCalendarLabel;
        this.tvInfoSourceLabel = tvInfoSourceLabel;
        this.tvMeetingLabel = tvMeetingLabel;
        this.tvPushTimeLabel = tvPushTimeLabel;
        this.tvPushTimeValue = tvPushTimeValue;
        this.tvSubscribeSection = tvSubscribeSection;
        this.tvSummarySettingValue = tvSummarySettingValue;
        this.tvTitle = tvTitle;
        this.tvTtLabel = tvTtLabel;
        this.tvWorkSettingLabel = tvWorkSettingLabel;
    }

    @NonNull
    public static FragmentAssistantDelegateWeeklySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Same as the four-argument form, with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateWeeklySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot go straight to the inflation call for this layout id.
        return ViewDataBinding.<FragmentAssistantDelegateWeeklySubscriptionBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_weekly_subscription, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAssistantDelegateWeeklySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, through the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateWeeklySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Not attached, so the caller must add getRoot() to a hierarchy.
        return ViewDataBinding.<FragmentAssistantDelegateWeeklySubscriptionBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_weekly_subscription, null, false, component);
    }

    public static FragmentAssistantDelegateWeeklySubscriptionBinding bind(@NonNull View view) {
        // Binds an inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fragment_assistant_delegate_weekly_subscription layout, or the mapper throws.
     */
    @Deprecated
    public static FragmentAssistantDelegateWeeklySubscriptionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper builds the subclass registered for this layout id.
        return (FragmentAssistantDelegateWeeklySubscriptionBinding) bind(component, view, R.layout.fragment_assistant_delegate_weekly_subscription);
    }
}
