package com.melvenix.client.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the fag_xtchat_setting_avatar layout, the group avatar row that
 * fag_xtchat_setting_section1 includes: its title.
 */
public abstract class FagXtchatSettingAvatarBinding extends ViewDataBinding {
    @NonNull
    public final TextView avatarTitle;

    protected FagXtchatSettingAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView avatarTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarTitle = avatarTitle;
    }
}
