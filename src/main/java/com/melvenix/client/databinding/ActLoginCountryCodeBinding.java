/*
 * Abstract binding of the country code layout that exposes no views, only static factories. Each
 * inflate or bind overload without a component argument supplies DataBindingUtil's default
 * component and forwards to the deprecated form, which hands R.layout.act_login_country_code to
 * ViewDataBinding and casts the result.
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
 * Binding of the act_login_country_code layout.
 */
public abstract class ActLoginCountryCodeBinding extends ViewDataBinding {
    /**
     * The field count goes straight to ViewDataBinding; ActLoginCountryCodeBindingImpl passes
     * zero.
     */
    protected ActLoginCountryCodeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActLoginCountryCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActLoginCountryCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout, adds it to root when attachToRoot is true, and
        // returns the binding made for the new view.
        return ViewDataBinding.<ActLoginCountryCodeBinding>inflateInternal(inflater, R.layout.act_login_country_code, root, attachToRoot, component);
    }

    @NonNull
    public static ActLoginCountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActLoginCountryCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the inflated view stays detached and the
        // layout_ attributes on its root element are not applied.
        return ViewDataBinding.<ActLoginCountryCodeBinding>inflateInternal(inflater, R.layout.act_login_country_code, null, false, component);
    }

    public static ActLoginCountryCodeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_login_country_code layout, or the mapper throws.
     */
    @Deprecated
    public static ActLoginCountryCodeBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActLoginCountryCodeBinding) bind(component, view, R.layout.act_login_country_code);
    }
}
