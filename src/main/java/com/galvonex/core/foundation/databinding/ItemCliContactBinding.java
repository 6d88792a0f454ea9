/*
 * Declares the data-binding type for the item_cli_contact layout, with no named view fields. Every
 * inflate and bind overload without a component takes DataBindingUtil's default one and calls the
 * deprecated form. The deprecated form gives ViewDataBinding this layout's id to inflate, or to
 * map an existing view.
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
 * Binding of the item_cli_contact layout.
 */
public abstract class ItemCliContactBinding extends ViewDataBinding {
    /**
     * Passes its arguments straight to ViewDataBinding, which holds the root and the local field
     * count.
     */
    protected ItemCliContactBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemCliContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Leaves the parent and the attach flag as given and fills in the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemCliContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The generic argument gives the result this type without a cast at the call site.
        return ViewDataBinding.<ItemCliContactBinding>inflateInternal(inflater, R.layout.item_cli_contact, root, attachToRoot, component);
    }

    @NonNull
    public static ItemCliContactBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent through the next overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemCliContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and no attach, the caller decides where the root goes.
        return ViewDataBinding.<ItemCliContactBinding>inflateInternal(inflater, R.layout.item_cli_contact, null, false, component);
    }

    public static ItemCliContactBinding bind(@NonNull View view) {
        // Binds an existing view after fetching the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_cli_contact layout, or the mapper throws.
     */
    @Deprecated
    public static ItemCliContactBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the mapper building the binding from this same layout id.
        return (ItemCliContactBinding) bind(component, view, R.layout.item_cli_contact);
    }
}
