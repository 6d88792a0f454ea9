/*
 * Supplies typed inflate and bind factories for the xt_menu_item_v layout over ViewDataBinding.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent() to deprecated overloads
 * that take one. Those overloads give the xt_menu_item_v layout id to inflateInternal or to the
 * inherited bind. The library's mapper builds the concrete subclass that is returned.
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
 * Binding of the xt_menu_item_v layout.
 */
public abstract class XtMenuItemVBinding extends ViewDataBinding {
    /**
     * The observed field count is handed to ViewDataBinding as is; the implementation gives 0.
     */
    protected XtMenuItemVBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static XtMenuItemVBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Fills in the default component and delegates.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static XtMenuItemVBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflates by layout id; root and attachToRoot behave as in LayoutInflater.inflate.
        return ViewDataBinding.<XtMenuItemVBinding>inflateInternal(inflater, R.layout.xt_menu_item_v, root, attachToRoot, component);
    }

    @NonNull
    public static XtMenuItemVBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static XtMenuItemVBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Nothing is attached and no parent supplies layout parameters.
        return ViewDataBinding.<XtMenuItemVBinding>inflateInternal(inflater, R.layout.xt_menu_item_v, null, false, component);
    }

    public static XtMenuItemVBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a xt_menu_item_v layout, or the mapper throws.
     */
    @Deprecated
    public static XtMenuItemVBinding bind(@NonNull View view, @Nullable Object component) {
        // Relies on the mapper returning an XtMenuItemVBinding subclass for this layout id.
        return (XtMenuItemVBinding) bind(component, view, R.layout.xt_menu_item_v);
    }
}
