/*
 * Abstract binding for act_translate_setting that exposes two layout rows, two switches, a
 * result-setting list item, the included toolbar's own binding and one bindable
 * TranslateSettingBean variable. A concrete subclass passes the already-located views into the
 * protected constructor, which stores them as final fields, and it must supply
 * setTranslateSetting. getTranslateSetting only hands back what sits in mTranslateSetting. Static
 * inflate and bind overloads fill in the layout ID and the default component for callers.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.model.TranslateSettingBean;
import com.melvenix.client.R;

/**
 * Binding of the act_translate_setting layout.
 */
public abstract class ActTranslateSettingBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final SwitchCompat firstSwitch;

    @NonNull
    public final SwitchCompat secondSwitch;

    /**
     * This is a binding rather than a view: the toolbar comes from an included layout, so its
     * views are reached through this object's own fields.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final CommonListItem ttTranslateResultSetting;

    @Bindable
    protected TranslateSettingBean mTranslateSetting;

    protected ActTranslateSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout firstLayout,
            LinearLayout secondLayout,
            SwitchCompat firstSwitch,
            SwitchCompat secondSwitch,
            ToolbarBinding titlebar,
            CommonListItem ttTranslateResultSetting) {
        // The two LinearLayout parameters share a type, as do the two SwitchCompat parameters, so
        // swapping first and second at a call site compiles yet crosses the fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.titlebar = titlebar;
        this.ttTranslateResultSetting = ttTranslateResultSetting;
    }

    /**
     * May be given null; how the bean reaches the views is left to the subclass.
     */
    public abstract void setTranslateSetting(@Nullable TranslateSettingBean translateSetting);

    @Nullable
    public TranslateSettingBean getTranslateSetting() {
        // Returns null until a subclass has stored a setting.
        return mTranslateSetting;
    }

    @NonNull
    public static ActTranslateSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActTranslateSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Every public factory funnels into this or the parentless inflateInternal call, so the
        // layout ID appears only in these two calls and in bind.
        return ViewDataBinding.<ActTranslateSettingBinding>inflateInternal(inflater, R.layout.act_translate_setting, root, attachToRoot, component);
    }

    @NonNull
    public static ActTranslateSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActTranslateSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActTranslateSettingBinding>inflateInternal(inflater, R.layout.act_translate_setting, null, false, component);
    }

    public static ActTranslateSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_translate_setting layout, or the mapper throws.
     */
    @Deprecated
    public static ActTranslateSettingBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActTranslateSettingBinding) bind(component, view, R.layout.act_translate_setting);
    }
}
