/*
 * Builds bindings for the web_vs_debug layout. Every inflate overload ends in inflateInternal with
 * R.layout.web_vs_debug, and every bind overload hands an existing view to the layout mapper,
 * which returns the matching binding. The short forms fill in DataBindingUtil's default component,
 * so a component set once there reaches every binding made here.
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
 * Binding of the web_vs_debug layout.
 */
public abstract class WebVsDebugBinding extends ViewDataBinding {
    /**
     * The local field count passes straight to ViewDataBinding, which sizes its tracking of
     * observed fields from it.
     */
    protected WebVsDebugBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static WebVsDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static WebVsDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WebVsDebugBinding>inflateInternal(inflater, R.layout.web_vs_debug, root, attachToRoot, component);
    }

    @NonNull
    public static WebVsDebugBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root's layout attributes have nothing to resolve against,
        // so the caller must attach and size the view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WebVsDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<WebVsDebugBinding>inflateInternal(inflater, R.layout.web_vs_debug, null, false, component);
    }

    public static WebVsDebugBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a web_vs_debug layout, or the mapper throws.
     */
    @Deprecated
    public static WebVsDebugBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the mapper recognises the view as a web_vs_debug root.
        return (WebVsDebugBinding) bind(component, view, R.layout.web_vs_debug);
    }
}
