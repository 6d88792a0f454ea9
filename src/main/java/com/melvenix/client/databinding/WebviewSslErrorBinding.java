/*
 * Produces bindings for the webview_ssl_error layout. The inflate overloads inflate
 * R.layout.webview_ssl_error through inflateInternal, and the bind overloads turn an existing view
 * into its binding through the layout mapper. Callers that omit the component get
 * DataBindingUtil's default one, which therefore governs every binding this class returns.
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
 * Binding of the webview_ssl_error layout.
 */
public abstract class WebviewSslErrorBinding extends ViewDataBinding {
    /**
     * ViewDataBinding uses the count to allocate one observer slot per tracked field.
     */
    protected WebviewSslErrorBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static WebviewSslErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // A non-null root with attachToRoot false still lends its layout parameters to the
        // inflated view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static WebviewSslErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WebviewSslErrorBinding>inflateInternal(inflater, R.layout.webview_ssl_error, root, attachToRoot, component);
    }

    @NonNull
    public static WebviewSslErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WebviewSslErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the result is detached and its root layout attributes are dropped.
        return ViewDataBinding.<WebviewSslErrorBinding>inflateInternal(inflater, R.layout.webview_ssl_error, null, false, component);
    }

    public static WebviewSslErrorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a webview_ssl_error layout, or the mapper throws.
     */
    @Deprecated
    public static WebviewSslErrorBinding bind(@NonNull View view, @Nullable Object component) {
        // The mapper chooses by layout id, so the view must come from webview_ssl_error.
        return (WebviewSslErrorBinding) bind(component, view, R.layout.webview_ssl_error);
    }
}
