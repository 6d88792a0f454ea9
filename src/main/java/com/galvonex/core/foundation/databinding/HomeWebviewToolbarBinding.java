/*
 * Declares the data-binding type for the home_webview_toolbar layout. It has no named view fields,
 * so callers use the inherited root and binding lifecycle. Overloads without a component take
 * DataBindingUtil's default one, and all of them pass this layout's id to
 * ViewDataBinding.inflateInternal or to its bind.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

/**
 * Binding of the home_webview_toolbar layout.
 */
public abstract class HomeWebviewToolbarBinding extends ViewDataBinding {
    /**
     * _localFieldCount is passed through unchanged. HomeWebviewToolbarBindingImpl passes 0 because
     * it watches no fields.
     */
    protected HomeWebviewToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static HomeWebviewToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Adds only the default component; the parent and the attach flag go on unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static HomeWebviewToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The layout id fixed here is what ties every overload to the same resource.
        return ViewDataBinding.<HomeWebviewToolbarBinding>inflateInternal(inflater, R.layout.home_webview_toolbar, root, attachToRoot, component);
    }

    @NonNull
    public static HomeWebviewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Parentless form, which forwards to the deprecated overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeWebviewToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Without a parent, the caller must add the result to a container before it is shown.
        return ViewDataBinding.<HomeWebviewToolbarBinding>inflateInternal(inflater, R.layout.home_webview_toolbar, null, false, component);
    }

    /**
     * Wraps an already inflated view, taking the default component.
     */
    public static HomeWebviewToolbarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a home_webview_toolbar layout, or the mapper throws.
     */
    @Deprecated
    public static HomeWebviewToolbarBinding bind(@NonNull View view, @Nullable Object component) {
        return (HomeWebviewToolbarBinding) bind(component, view, R.layout.home_webview_toolbar);
    }
}
