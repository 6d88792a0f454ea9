/*
 * Abstract data-binding base for the toolbar_mini layout. It offers inflate and bind overloads
 * that fill in DataBindingUtil's default component and delegate to deprecated forms, which call
 * ViewDataBinding to inflate the layout by id or bind an existing view to it.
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
 * Binding of the toolbar_mini layout.
 */
public abstract class ToolbarMiniBinding extends ViewDataBinding {
    protected ToolbarMiniBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // _localFieldCount is the number of observable fields the base class tracks; the Impl
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ToolbarMiniBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Routes into the four-argument overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ToolbarMiniBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates toolbar_mini into root and returns its binding cast to this
        // type; the view is attached only when attachToRoot is true.
        return ViewDataBinding.<ToolbarMiniBinding>inflateInternal(inflater, R.layout.toolbar_mini, root, attachToRoot, component);
    }

    @NonNull
    public static ToolbarMiniBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ToolbarMiniBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false give a detached view without parent layout params.
        return ViewDataBinding.<ToolbarMiniBinding>inflateInternal(inflater, R.layout.toolbar_mini, null, false, component);
    }

    public static ToolbarMiniBinding bind(@NonNull View view) {
        // Supplies the default component, as the inflate overloads do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a toolbar_mini layout, or the mapper throws.
     */
    @Deprecated
    public static ToolbarMiniBinding bind(@NonNull View view, @Nullable Object component) {
        return (ToolbarMiniBinding) bind(component, view, R.layout.toolbar_mini);
    }
}
