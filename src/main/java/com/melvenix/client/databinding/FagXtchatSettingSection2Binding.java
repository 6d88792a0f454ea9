package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the fag_xtchat_setting_section2 layout.
 */
public abstract class FagXtchatSettingSection2Binding extends ViewDataBinding {
    protected FagXtchatSettingSection2Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FagXtchatSettingSection2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagXtchatSettingSection2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagXtchatSettingSection2Binding>inflateInternal(inflater, R.layout.fag_xtchat_setting_section2, root, attachToRoot, component);
    }

    @NonNull
    public static FagXtchatSettingSection2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagXtchatSettingSection2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagXtchatSettingSection2Binding>inflateInternal(inflater, R.layout.fag_xtchat_setting_section2, null, false, component);
    }

    public static FagXtchatSettingSection2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_xtchat_setting_section2 layout, or the mapper throws.
     */
    @Deprecated
    public static FagXtchatSettingSection2Binding bind(@NonNull View view, @Nullable Object component) {
        return (FagXtchatSettingSection2Binding) bind(component, view, R.layout.fag_xtchat_setting_section2);
    }
}
