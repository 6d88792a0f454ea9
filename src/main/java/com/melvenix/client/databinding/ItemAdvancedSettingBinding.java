/*
 * Abstract data binding for the item_advanced_setting layout, exposing the ivCfgSel ImageView, the
 * rlCfgOpt RelativeLayout and the titleView TextView. A subclass passes the three views to the
 * constructor, which keeps them in final fields. Inflate forms without a component hand
 * DataBindingUtil.getDefaultComponent() to deprecated forms that call inflateInternal with the
 * layout id. bind(View) reaches the base bind the same way.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the item_advanced_setting layout.
 */
public abstract class ItemAdvancedSettingBinding extends ViewDataBinding {
    /**
     * Final and set once; the binding never replaces a view after construction.
     */
    @NonNull
    public final ImageView ivCfgSel;

    @NonNull
    public final RelativeLayout rlCfgOpt;

    @NonNull
    public final TextView titleView;

    /**
     * A subclass passes the views in the order ivCfgSel, rlCfgOpt, titleView; their types all
     * differ, so a mixed-up order does not compile.
     */
    protected ItemAdvancedSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivCfgSel,
            RelativeLayout rlCfgOpt,
            TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCfgSel = ivCfgSel;
        this.rlCfgOpt = rlCfgOpt;
        this.titleView = titleView;
    }

    @NonNull
    public static ItemAdvancedSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates to the deprecated four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemAdvancedSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemAdvancedSettingBinding>inflateInternal(inflater, R.layout.item_advanced_setting, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAdvancedSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemAdvancedSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach: the caller places the returned root itself.
        return ViewDataBinding.<ItemAdvancedSettingBinding>inflateInternal(inflater, R.layout.item_advanced_setting, null, false, component);
    }

    public static ItemAdvancedSettingBinding bind(@NonNull View view) {
        // Uses the default component, as the inflate forms do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_advanced_setting layout, or the mapper throws.
     */
    @Deprecated
    public static ItemAdvancedSettingBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemAdvancedSettingBinding) bind(component, view, R.layout.item_advanced_setting);
    }
}
