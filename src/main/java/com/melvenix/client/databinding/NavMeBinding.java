/*
 * Gives the nav_me layout a typed binding without variables. Overloads lacking a component
 * argument obtain DataBindingUtil's default component and hand off to the deprecated versions.
 * Those versions have ViewDataBinding inflate the layout or bind an existing view, and return the
 * concrete subclass as this type.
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
 * Binding of the nav_me layout.
 */
public abstract class NavMeBinding extends ViewDataBinding {
    /**
     * Tells ViewDataBinding how many observable fields to watch; the subclass sets 0.
     */
    protected NavMeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static NavMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is the app-wide one, or null if none is set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static NavMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // A non-null root supplies layout parameters, and attachToRoot controls whether the view
        // becomes its child.
        return ViewDataBinding.<NavMeBinding>inflateInternal(inflater, R.layout.nav_me, root, attachToRoot, component);
    }

    @NonNull
    public static NavMeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NavMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent the view stays detached and gets no parent layout parameters.
        return ViewDataBinding.<NavMeBinding>inflateInternal(inflater, R.layout.nav_me, null, false, component);
    }

    /**
     * Wraps an existing view instead of inflating a new one.
     */
    public static NavMeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a nav_me layout, or the mapper throws.
     */
    @Deprecated
    public static NavMeBinding bind(@NonNull View view, @Nullable Object component) {
        // Narrows the result of the base bind, which returns ViewDataBinding.
        return (NavMeBinding) bind(component, view, R.layout.nav_me);
    }
}
