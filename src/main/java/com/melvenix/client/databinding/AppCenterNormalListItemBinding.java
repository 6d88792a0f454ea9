/*
 * Gives the app_center_normal_list_item layout a binding type with static inflate and bind entry
 * points and no view fields. Each overload without a component argument forwards to its deprecated
 * twin with DataBindingUtil's default component. The twin hands the layout id to ViewDataBinding,
 * which inflates or binds the view and builds the matching binding.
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
 * Binding of the app_center_normal_list_item layout.
 */
public abstract class AppCenterNormalListItemBinding extends ViewDataBinding {
    protected AppCenterNormalListItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // The local field count is handed unchanged to ViewDataBinding; the implementation in this
        // package passes 0.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static AppCenterNormalListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static AppCenterNormalListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether inflateInternal adds the inflated view to root as well as
        // returning its binding.
        return ViewDataBinding.<AppCenterNormalListItemBinding>inflateInternal(inflater, R.layout.app_center_normal_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static AppCenterNormalListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AppCenterNormalListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing a null parent and false leaves the inflated view detached, so the caller must
        // add it to a parent.
        return ViewDataBinding.<AppCenterNormalListItemBinding>inflateInternal(inflater, R.layout.app_center_normal_list_item, null, false, component);
    }

    public static AppCenterNormalListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a app_center_normal_list_item layout, or the mapper throws.
     */
    @Deprecated
    public static AppCenterNormalListItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (AppCenterNormalListItemBinding) bind(component, view, R.layout.app_center_normal_list_item);
    }
}
