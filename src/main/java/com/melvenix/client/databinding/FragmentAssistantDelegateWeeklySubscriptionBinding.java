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
    @NonNull
    public final CheckBox cbFilterDnd;

    @NonNull
    public final LinearLayout rlSummarySetting;

    @NonNull
    public final LinearLayout rowInstruction;

    @NonNull
    public final LinearLayout rowPushTime;

    @NonNull
    public final ScrollView scrollContent;

    @NonNull
    public final CapsuleSwitchCompat switchEmail;

    @NonNull
    public final CapsuleSwitchCompat switchMaster;

    @NonNull
    public final CapsuleSwitchCompat switchMeeting;

    @NonNull
    public final CapsuleSwitchCompat lockedLabelText;

    @NonNull
    public final LayoutAssistantDelegateHeaderBinding titlebar;

    @NonNull
    public final TextView llSettingContent;

    @NonNull
    public final TextView rlPushTime;

    @NonNull
    public final TextView tvPushTimeValue;

    @NonNull
    public final TextView tvSummarySettingValue;

    @NonNull
    public final TextView optionCheckBox;

    @NonNull
    public final TextView emailLabelText;

    @NonNull
    public final TextView instructionLabelText;

    @NonNull
    public final TextView formHintText;

    @NonNull
    public final TextView pushTimeLabelText;

    @NonNull
    public final TextView masterTitleText;

    protected FragmentAssistantDelegateWeeklySubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox cbFilterDnd,
            LinearLayout rlSummarySetting,
            LinearLayout rowInstruction,
            LinearLayout rowPushTime,
            ScrollView scrollContent,
            CapsuleSwitchCompat switchEmail,
            CapsuleSwitchCompat switchMaster,
            CapsuleSwitchCompat switchMeeting,
            CapsuleSwitchCompat lockedLabelText,
            LayoutAssistantDelegateHeaderBinding titlebar,
            TextView llSettingContent,
            TextView rlPushTime,
            TextView tvPushTimeValue,
            TextView tvSummarySettingValue,
            TextView optionCheckBox,
            TextView emailLabelText,
            TextView instructionLabelText,
            TextView formHintText,
            TextView pushTimeLabelText,
            TextView masterTitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbFilterDnd = cbFilterDnd;
        this.rlSummarySetting = rlSummarySetting;
        this.rowInstruction = rowInstruction;
        this.rowPushTime = rowPushTime;
        this.scrollContent = scrollContent;
        this.switchEmail = switchEmail;
        this.switchMaster = switchMaster;
        this.switchMeeting = switchMeeting;
        this.lockedLabelText = lockedLabelText;
        this.titlebar = titlebar;
        this.llSettingContent = llSettingContent;
        this.rlPushTime = rlPushTime;
        this.tvPushTimeValue = tvPushTimeValue;
        this.tvSummarySettingValue = tvSummarySettingValue;
        this.optionCheckBox = optionCheckBox;
        this.emailLabelText = emailLabelText;
        this.instructionLabelText = instructionLabelText;
        this.formHintText = formHintText;
        this.pushTimeLabelText = pushTimeLabelText;
        this.masterTitleText = masterTitleText;
    }

    @NonNull
    public static FragmentAssistantDelegateWeeklySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateWeeklySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAssistantDelegateWeeklySubscriptionBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_weekly_subscription, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAssistantDelegateWeeklySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateWeeklySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentAssistantDelegateWeeklySubscriptionBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_weekly_subscription, null, false, component);
    }

    public static FragmentAssistantDelegateWeeklySubscriptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fragment_assistant_delegate_weekly_subscription layout, or the mapper throws.
     */
    @Deprecated
    public static FragmentAssistantDelegateWeeklySubscriptionBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentAssistantDelegateWeeklySubscriptionBinding) bind(component, view, R.layout.fragment_assistant_delegate_weekly_subscription);
    }
}
