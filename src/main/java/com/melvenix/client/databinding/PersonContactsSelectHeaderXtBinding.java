/*
 * Exposes typed inflate and bind methods for the person_contacts_select_header_xt layout and
 * declares no view fields of its own. The inflate overloads all lead to
 * ViewDataBinding.inflateInternal with this layout id, and both bind overloads end in the
 * library's bind with the same id; the forms without a component supply
 * DataBindingUtil.getDefaultComponent.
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
 * Binding of the person_contacts_select_header_xt layout.
 */
public abstract class PersonContactsSelectHeaderXtBinding extends ViewDataBinding {
    /**
     * The local field count is the number of observable slots the base class allocates; the
     * implementation class in this package passes 0.
     */
    protected PersonContactsSelectHeaderXtBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static PersonContactsSelectHeaderXtBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static PersonContactsSelectHeaderXtBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot is passed through unchanged, so with a non-null root and true the inflated
        // view is added to root as well as bound.
        return ViewDataBinding.<PersonContactsSelectHeaderXtBinding>inflateInternal(inflater, R.layout.person_contacts_select_header_xt, root, attachToRoot, component);
    }

    @NonNull
    public static PersonContactsSelectHeaderXtBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PersonContactsSelectHeaderXtBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PersonContactsSelectHeaderXtBinding>inflateInternal(inflater, R.layout.person_contacts_select_header_xt, null, false, component);
    }

    public static PersonContactsSelectHeaderXtBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a person_contacts_select_header_xt layout, or the mapper throws.
     */
    @Deprecated
    public static PersonContactsSelectHeaderXtBinding bind(@NonNull View view, @Nullable Object component) {
        return (PersonContactsSelectHeaderXtBinding) bind(component, view, R.layout.person_contacts_select_header_xt);
    }
}
