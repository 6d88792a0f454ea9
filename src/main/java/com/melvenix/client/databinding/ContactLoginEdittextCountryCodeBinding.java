/*
 * Declares the typed binding for contact_login_edittext_country_code and the static factories that
 * produce it. Each inflate overload ends in inflateInternal with
 * R.layout.contact_login_edittext_country_code, and each bind overload ends in the base bind with
 * the same id. The overloads without a component substitute DataBindingUtil.getDefaultComponent(),
 * so most callers never pass one.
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
 * Binding of the contact_login_edittext_country_code layout.
 */
public abstract class ContactLoginEdittextCountryCodeBinding extends ViewDataBinding {
    /**
     * A subclass hands the base class the count of observable fields it will track.
     */
    protected ContactLoginEdittextCountryCodeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ContactLoginEdittextCountryCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With a non-null root and attachToRoot false, the view takes root's layout params but is
        // not added, so the caller attaches it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ContactLoginEdittextCountryCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout, then asks the data binding mapper for the binding
        // that matches this id.
        return ViewDataBinding.<ContactLoginEdittextCountryCodeBinding>inflateInternal(inflater, R.layout.contact_login_edittext_country_code, root, attachToRoot, component);
    }

    @NonNull
    public static ContactLoginEdittextCountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the deprecated overload, which inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ContactLoginEdittextCountryCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the layout root's layout params are discarded and the view remains
        // detached.
        return ViewDataBinding.<ContactLoginEdittextCountryCodeBinding>inflateInternal(inflater, R.layout.contact_login_edittext_country_code, null, false, component);
    }

    public static ContactLoginEdittextCountryCodeBinding bind(@NonNull View view) {
        // Binds an already inflated view, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a contact_login_edittext_country_code layout, or the mapper throws.
     */
    @Deprecated
    public static ContactLoginEdittextCountryCodeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the mapper returns a subclass of this type for this layout id.
        return (ContactLoginEdittextCountryCodeBinding) bind(component, view, R.layout.contact_login_edittext_country_code);
    }
}
