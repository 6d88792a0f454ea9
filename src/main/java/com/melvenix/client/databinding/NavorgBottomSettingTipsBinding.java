/*
 * Declares the typed binding for the navorg_bottom_setting_tips layout, which has no variables.
 * Overloads called without a component argument look up DataBindingUtil's default component and
 * forward to their deprecated counterparts. Those counterparts have ViewDataBinding inflate the
 * layout or map an existing view, and return the concrete subclass under this base type.
 */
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
 * Binding of the navorg_bottom_setting_tips layout.
 */
public abstract class NavorgBottomSettingTipsBinding extends ViewDataBinding {
    /**
     * _localFieldCount is how many observable fields ViewDataBinding tracks; the generated
     * subclass passes 0 for this layout.
     */
    protected NavorgBottomSettingTipsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static NavorgBottomSettingTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // getDefaultComponent returns the component registered for the whole app, or null when
        // none was registered; the deprecated overload accepts both.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static NavorgBottomSettingTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // A non-null root provides the inflated view's layout parameters, and attachToRoot decides
        // whether the view is also added as a child of root.
        return ViewDataBinding.<NavorgBottomSettingTipsBinding>inflateInternal(inflater, R.layout.navorg_bottom_setting_tips, root, attachToRoot, component);
    }

    @NonNull
    public static NavorgBottomSettingTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component; the overload it reaches inflates with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NavorgBottomSettingTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Because the parent is null and attachToRoot is false, the view is returned detached and
        // gets no parent layout parameters.
        return ViewDataBinding.<NavorgBottomSettingTipsBinding>inflateInternal(inflater, R.layout.navorg_bottom_setting_tips, null, false, component);
    }

    /**
     * Use this to attach a binding to a view that was already inflated from this layout.
     */
    public static NavorgBottomSettingTipsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a navorg_bottom_setting_tips layout, or the mapper throws.
     */
    @Deprecated
    public static NavorgBottomSettingTipsBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind returns ViewDataBinding, so the result is cast to this type.
        return (NavorgBottomSettingTipsBinding) bind(component, view, R.layout.navorg_bottom_setting_tips);
    }
}
