/*
 * Provides the typed binding of the nav_header_main layout, which has no variables. Any inflate or
 * bind call made without a component takes DataBindingUtil's default component and delegates to
 * the deprecated overload. That overload has ViewDataBinding inflate the layout or map an existing
 * view, and returns the concrete subclass typed as this class.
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
 * Binding of the nav_header_main layout.
 */
public abstract class NavHeaderMainBinding extends ViewDataBinding {
    /**
     * Takes the number of observable fields to track; the generated subclass passes 0.
     */
    protected NavHeaderMainBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is the one registered for the app, or null if none was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root, if not null, supplies the layout parameters, and attachToRoot decides whether the
        // inflated view is added to it.
        return ViewDataBinding.<NavHeaderMainBinding>inflateInternal(inflater, R.layout.nav_header_main, root, attachToRoot, component);
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and a false attach flag leave the view detached, with no parent layout
        // parameters.
        return ViewDataBinding.<NavHeaderMainBinding>inflateInternal(inflater, R.layout.nav_header_main, null, false, component);
    }

    /**
     * Binds to an already inflated view rather than creating a new one.
     */
    public static NavHeaderMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a nav_header_main layout, or the mapper throws.
     */
    @Deprecated
    public static NavHeaderMainBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the ViewDataBinding from the base bind to this type.
        return (NavHeaderMainBinding) bind(component, view, R.layout.nav_header_main);
    }
}
