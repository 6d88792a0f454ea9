/*
 * Returns bindings for the window_portal layout. Each inflate overload reaches inflateInternal
 * with R.layout.window_portal, and each bind overload gets the binding for an existing view from
 * the layout mapper. Overloads without a component use DataBindingUtil's default component, so it
 * applies to every instance built here.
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
 * Binding of the window_portal layout.
 */
public abstract class WindowPortalBinding extends ViewDataBinding {
    /**
     * The field count goes to ViewDataBinding, which keeps that many observer slots.
     */
    protected WindowPortalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static WindowPortalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is passed on as it is, even when none has been registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static WindowPortalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WindowPortalBinding>inflateInternal(inflater, R.layout.window_portal, root, attachToRoot, component);
    }

    @NonNull
    public static WindowPortalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WindowPortalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the view comes back detached and its root layout attributes are not
        // applied.
        return ViewDataBinding.<WindowPortalBinding>inflateInternal(inflater, R.layout.window_portal, null, false, component);
    }

    public static WindowPortalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a window_portal layout, or the mapper throws.
     */
    @Deprecated
    public static WindowPortalBinding bind(@NonNull View view, @Nullable Object component) {
        // The mapper selects by layout id, so the view must be a window_portal root.
        return (WindowPortalBinding) bind(component, view, R.layout.window_portal);
    }
}
