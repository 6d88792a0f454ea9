/*
 * Gives typed access to the act_general_setting layout: a LinearLayout, fourteen CommonListItem
 * rows and an included toolbar binding. A generated subclass finds each view after inflation and
 * passes them all to the protected constructor, which stores them in final public fields for
 * callers to configure. Instances come from the static inflate methods, which build a new tree, or
 * from bind, which wraps an existing one. The forms without a component argument fill in
 * DataBindingUtil's default component and delegate to the deprecated forms, which pass this
 * layout's id to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the act_general_setting layout.
 */
public abstract class ActGeneralSettingBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout linearLayout2;

    /**
     * Declared as a CommonListItem like the rows below it, not as a container type, so only that
     * class's members are available here.
     */
    @NonNull
    public final CommonListItem settingItemsLayout;

    @NonNull
    public final CommonListItem layoutCallRemind;

    @NonNull
    public final CommonListItem layoutChangeLanguage;

    @NonNull
    public final CommonListItem layoutChangeTheme;

    @NonNull
    public final CommonListItem layoutClearCache;

    @NonNull
    public final CommonListItem layoutCustomCamera;

    @NonNull
    public final CommonListItem layoutEnterKeySendMsg;

    @NonNull
    public final CommonListItem layoutExternalGroupFolding;

    @NonNull
    public final CommonListItem layoutFoldChange;

    @NonNull
    public final CommonListItem layoutNoDisturbGroupFolding;

    @NonNull
    public final CommonListItem layoutScreenshot;

    @NonNull
    public final CommonListItem layoutShowdesktopicon;

    @NonNull
    public final CommonListItem layoutUploadLog;

    @NonNull
    public final CommonListItem layoutVoiceAutoToText;

    /**
     * The binding of an included toolbar layout rather than a view; the toolbar's own views hang
     * off its fields.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    /**
     * Fourteen consecutive arguments share the CommonListItem type, so the compiler cannot catch a
     * reordering. The subclass's call must keep exactly this sequence, or each setting row ends up
     * in another row's field and handlers get attached to the wrong item.
     */
    protected ActGeneralSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout linearLayout2,
            CommonListItem settingItemsLayout,
            CommonListItem layoutCallRemind,
            CommonListItem layoutChangeLanguage,
            CommonListItem layoutChangeTheme,
            CommonListItem layoutClearCache,
            CommonListItem layoutCustomCamera,
            CommonListItem layoutEnterKeySendMsg,
            CommonListItem layoutExternalGroupFolding,
            CommonListItem layoutFoldChange,
            CommonListItem layoutNoDisturbGroupFolding,
            CommonListItem layoutScreenshot,
            CommonListItem layoutShowdesktopicon,
            CommonListItem layoutUploadLog,
            CommonListItem layoutVoiceAutoToText,
            ToolbarBinding titlebar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayout2 = linearLayout2;
        this.settingItemsLayout = settingItemsLayout;
        this.layoutCallRemind = layoutCallRemind;
        this.layoutChangeLanguage = layoutChangeLanguage;
        this.layoutChangeTheme = layoutChangeTheme;
        this.layoutClearCache = layoutClearCache;
        this.layoutCustomCamera = layoutCustomCamera;
        this.layoutEnterKeySendMsg = layoutEnterKeySendMsg;
        this.layoutExternalGroupFolding = layoutExternalGroupFolding;
        this.layoutFoldChange = layoutFoldChange;
        this.layoutNoDisturbGroupFolding = layoutNoDisturbGroupFolding;
        this.layoutScreenshot = layoutScreenshot;
        this.layoutShowdesktopicon = layoutShowdesktopicon;
        this.layoutUploadLog = layoutUploadLog;
        this.layoutVoiceAutoToText = layoutVoiceAutoToText;
        this.titlebar = titlebar;
    }

    /**
     * Passes the default component; attachToRoot decides whether the new tree joins root or only
     * borrows its layout params.
     */
    @NonNull
    public static ActGeneralSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActGeneralSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Returns the binding typed as this class; a layout id from another layout would not yield
        // an instance of it.
        return ViewDataBinding.<ActGeneralSettingBinding>inflateInternal(inflater, R.layout.act_general_setting, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view's layout params are not applied until the caller
     * places it.
     */
    @NonNull
    public static ActGeneralSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActGeneralSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActGeneralSettingBinding>inflateInternal(inflater, R.layout.act_general_setting, null, false, component);
    }

    /**
     * Use this for a tree already inflated from act_general_setting, for example after
     * setContentView.
     */
    public static ActGeneralSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_general_setting layout, or the mapper throws.
     */
    @Deprecated
    public static ActGeneralSettingBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActGeneralSettingBinding) bind(component, view, R.layout.act_general_setting);
    }
}
