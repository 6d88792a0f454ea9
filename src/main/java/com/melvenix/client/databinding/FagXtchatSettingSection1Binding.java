/*
 * Gives typed access to the group section of the chat settings screen, the
 * fag_xtchat_setting_section1 layout, made of TextViews, CommonListItem rows and one included
 * avatar row. The avatar row is not a view field but a nested FagXtchatSettingAvatarBinding; the
 * shown implementation of that type, FagXtchatSettingAvatarBindingImpl, binds the row's title, so
 * it is reached as avatarBinding.avatarTitle. Callers get an instance from an inflate overload or
 * from bind. Overloads without a component fetch DataBindingUtil.getDefaultComponent() and forward
 * to the deprecated forms, which pass the layout id to the ViewDataBinding helpers.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the fag_xtchat_setting_section1 layout: the group rows of the chat settings screen:
 * name, avatar, robots, admin, shortcut apps, QR code, classification and nicknames.
 */
public abstract class FagXtchatSettingSection1Binding extends ViewDataBinding {
    @NonNull
    public final TextView groupNameText;
    /**
     * Being a ViewDataBinding itself, it has its own root, the included row, and its own dirty
     * flags. Calling hasPendingBindings on it reports on that row alone.
     */
    @NonNull
    public final FagXtchatSettingAvatarBinding avatarBinding;
    @NonNull
    public final TextView robotTitleText;
    /**
     * adminSettingItem, groupClassificationItem and nicknameListItem keep the CommonListItem type,
     * so code that configures those rows uses that class's own methods; the other row fields are
     * plain TextViews.
     */
    @NonNull
    public final CommonListItem adminSettingItem;
    @NonNull
    public final TextView robotTipsText;
    @NonNull
    public final TextView shortcutAppsText;
    @NonNull
    public final TextView qrcodeText;
    @NonNull
    public final CommonListItem groupClassificationItem;
    @NonNull
    public final CommonListItem nicknameListItem;

    /**
     * Five TextView parameters sit among the others, and the subclass must pass them in this
     * order. A swap compiles and only shows up as text appearing in the wrong row.
     */
    protected FagXtchatSettingSection1Binding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView groupNameText
            , FagXtchatSettingAvatarBinding avatarBinding
            , TextView robotTitleText
            , CommonListItem adminSettingItem
            , TextView robotTipsText
            , TextView shortcutAppsText
            , TextView qrcodeText
            , CommonListItem groupClassificationItem
            , CommonListItem nicknameListItem) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupNameText = groupNameText;
        this.avatarBinding = avatarBinding;
        this.robotTitleText = robotTitleText;
        this.adminSettingItem = adminSettingItem;
        this.robotTipsText = robotTipsText;
        this.shortcutAppsText = shortcutAppsText;
        this.qrcodeText = qrcodeText;
        this.groupClassificationItem = groupClassificationItem;
        this.nicknameListItem = nicknameListItem;
    }

    @NonNull
    public static FagXtchatSettingSection1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagXtchatSettingSection1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagXtchatSettingSection1Binding>inflateInternal(inflater, R.layout.fag_xtchat_setting_section1, root, attachToRoot, component);
    }

    @NonNull
    public static FagXtchatSettingSection1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagXtchatSettingSection1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The section comes back detached, and LayoutInflater drops the layout parameters declared
        // on its root.
        return ViewDataBinding.<FagXtchatSettingSection1Binding>inflateInternal(inflater, R.layout.fag_xtchat_setting_section1, null, false, component);
    }

    public static FagXtchatSettingSection1Binding bind(@NonNull View view) {
        // The default component is fetched on each call, then the deprecated form below does the
        // mapping.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_xtchat_setting_section1 layout, or the mapper throws.
     */
    @Deprecated
    public static FagXtchatSettingSection1Binding bind(@NonNull View view, @Nullable Object component) {
        return (FagXtchatSettingSection1Binding) bind(component, view, R.layout.fag_xtchat_setting_section1);
    }
}
