/*
 * Gives typed access to thirty-two members of the act_newmsg_notify layout: twenty-two
 * CommonListItem rows, several LinearLayout and TextView containers, a RelativeLayout, and a
 * nested ToolbarBinding for an included toolbar. Static inflate and bind overloads obtain a
 * concrete instance; the forms without a component read DataBindingUtil's default and forward to
 * deprecated forms that pass R.layout.act_newmsg_notify to ViewDataBinding. The protected
 * constructor takes every member by position and stores each in a final field, so none changes
 * after construction.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the act_newmsg_notify layout.
 */
public abstract class ActNewmsgNotifyBinding extends ViewDataBinding {
    /**
     * The CommonListItem rows below are plain final references; this class reads or writes none of
     * their state.
     */
    @NonNull
    public final CommonListItem layoutInterceptMode;

    @NonNull
    public final CommonListItem layoutJustNotifyImportantMsg;

    @NonNull
    public final CommonListItem layoutNewmsgEndtime;

    @NonNull
    public final CommonListItem layoutNewmsgShowPushdialog;

    @NonNull
    public final CommonListItem layoutNewmsgShowdesktopicon;

    @NonNull
    public final CommonListItem layoutNewmsgStarttime;

    @NonNull
    public final CommonListItem layoutNotifyVibration;

    @NonNull
    public final CommonListItem layoutNotifyVoice;

    @NonNull
    public final CommonListItem layoutPermissionSettingGuide;

    @NonNull
    public final RelativeLayout reminderContainer;

    /**
     * The pushMb items and pushPubMsgItem share the CommonListItem type with the rows around them,
     * so only the field name tells them apart.
     */
    @NonNull
    public final CommonListItem pushMbMsgItem;

    @NonNull
    public final CommonListItem pushMbFavItem;

    @NonNull
    public final CommonListItem pushMbAtMeItem;

    @NonNull
    public final CommonListItem layoutReceiveNewmsg;

    @NonNull
    public final CommonListItem newMsgSettingItem;

    @NonNull
    public final CommonListItem pushMbSingleItem;

    @NonNull
    public final CommonListItem settingItemLayout;

    @NonNull
    public final CommonListItem layoutSchedulePop;

    @NonNull
    public final CommonListItem pushPubMsgItem;

    @NonNull
    public final LinearLayout layoutTimeedit;

    @NonNull
    public final CommonListItem lineBatteryOptimize;

    @NonNull
    public final LinearLayout llBatteryOptimize;

    /**
     * Both containers are held at once, and nothing in this binding chooses between them.
     */
    @NonNull
    public final LinearLayout llVoiceVibAndroidO;

    @NonNull
    public final LinearLayout llVoiceVibPreAndroidO;

    @NonNull
    public final LinearLayout newmsgViewgroup;

    @NonNull
    public final CommonListItem noticeHideMode;

    /**
     * A binding object rather than a view: the toolbar's own views are reached through this
     * binding's fields, and it keeps its own pending-binding state.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final CommonListItem todoMessageStrongReminderMode;

    /**
     * The three TextView fields are adjacent in the constructor and of one type, so their order
     * there must match the order of the assignments.
     */
    @NonNull
    public final TextView noteText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final CommonListItem vGotoNotificationChannelSetting;

    /**
     * Thirty-two positional arguments, twenty-two of them CommonListItem, so swapping any two of
     * the same type compiles without error; the assignments below follow the parameter list one to
     * one.
     */
    protected ActNewmsgNotifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CommonListItem layoutInterceptMode,
            CommonListItem layoutJustNotifyImportantMsg,
            CommonListItem layoutNewmsgEndtime,
            CommonListItem layoutNewmsgShowPushdialog,
            CommonListItem layoutNewmsgShowdesktopicon,
            CommonListItem layoutNewmsgStarttime,
            CommonListItem layoutNotifyVibration,
            CommonListItem layoutNotifyVoice,
            CommonListItem layoutPermissionSettingGuide,
            RelativeLayout reminderContainer,
            CommonListItem pushMbMsgItem,
            CommonListItem pushMbFavItem,
            CommonListItem pushMbAtMeItem,
            CommonListItem layoutReceiveNewmsg,
            CommonListItem newMsgSettingItem,
            CommonListItem pushMbSingleItem,
            CommonListItem settingItemLayout,
            CommonListItem layoutSchedulePop,
            CommonListItem pushPubMsgItem,
            LinearLayout layoutTimeedit,
            CommonListItem lineBatteryOptimize,
            LinearLayout llBatteryOptimize,
            LinearLayout llVoiceVibAndroidO,
            LinearLayout llVoiceVibPreAndroidO,
            LinearLayout newmsgViewgroup,
            CommonListItem noticeHideMode,
            ToolbarBinding titlebar,
            CommonListItem todoMessageStrongReminderMode,
            TextView noteText,
            TextView descriptionText,
            TextView tipText,
            CommonListItem vGotoNotificationChannelSetting) {
        // The superclass must be built first; _localFieldCount sizes its table of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutInterceptMode = layoutInterceptMode;
        this.layoutJustNotifyImportantMsg = layoutJustNotifyImportantMsg;
        this.layoutNewmsgEndtime = layoutNewmsgEndtime;
        this.layoutNewmsgShowPushdialog = layoutNewmsgShowPushdialog;
        this.layoutNewmsgShowdesktopicon = layoutNewmsgShowdesktopicon;
        this.layoutNewmsgStarttime = layoutNewmsgStarttime;
        this.layoutNotifyVibration = layoutNotifyVibration;
        this.layoutNotifyVoice = layoutNotifyVoice;
        this.layoutPermissionSettingGuide = layoutPermissionSettingGuide;
        this.reminderContainer = reminderContainer;
        this.pushMbMsgItem = pushMbMsgItem;
        this.pushMbFavItem = pushMbFavItem;
        this.pushMbAtMeItem = pushMbAtMeItem;
        this.layoutReceiveNewmsg = layoutReceiveNewmsg;
        this.newMsgSettingItem = newMsgSettingItem;
        this.pushMbSingleItem = pushMbSingleItem;
        this.settingItemLayout = settingItemLayout;
        this.layoutSchedulePop = layoutSchedulePop;
        this.pushPubMsgItem = pushPubMsgItem;
        this.layoutTimeedit = layoutTimeedit;
        this.lineBatteryOptimize = lineBatteryOptimize;
        this.llBatteryOptimize = llBatteryOptimize;
        this.llVoiceVibAndroidO = llVoiceVibAndroidO;
        this.llVoiceVibPreAndroidO = llVoiceVibPreAndroidO;
        this.newmsgViewgroup = newmsgViewgroup;
        this.noticeHideMode = noticeHideMode;
        this.titlebar = titlebar;
        this.todoMessageStrongReminderMode = todoMessageStrongReminderMode;
        this.noteText = noteText;
        this.descriptionText = descriptionText;
        this.tipText = tipText;
        this.vGotoNotificationChannelSetting = vGotoNotificationChannelSetting;
    }

    @NonNull
    public static ActNewmsgNotifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // If attachToRoot is true the inflated screen is added to root immediately; if false, root
        // only lends layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActNewmsgNotifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The layout id tells ViewDataBinding which concrete binding to create; the component is
        // passed on as an untyped Object.
        return ViewDataBinding.<ActNewmsgNotifyBinding>inflateInternal(inflater, R.layout.act_newmsg_notify, root, attachToRoot, component);
    }

    @NonNull
    public static ActNewmsgNotifyBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the caller must attach getRoot() itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActNewmsgNotifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActNewmsgNotifyBinding>inflateInternal(inflater, R.layout.act_newmsg_notify, null, false, component);
    }

    public static ActNewmsgNotifyBinding bind(@NonNull View view) {
        // Uses DataBindingUtil's default component, which is null unless one was registered.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_newmsg_notify layout, or the mapper throws.
     */
    @Deprecated
    public static ActNewmsgNotifyBinding bind(@NonNull View view, @Nullable Object component) {
        // The returned object is cast to this type, so the concrete binding selected for the
        // layout id must extend ActNewmsgNotifyBinding.
        return (ActNewmsgNotifyBinding) bind(component, view, R.layout.act_newmsg_notify);
    }
}
