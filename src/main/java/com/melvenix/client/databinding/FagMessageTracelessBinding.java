/*
 * Declares the binding type for the fag_message_traceless layout, which exposes no child views,
 * only the root held by the base class. The static inflate and bind overloads pass this layout's
 * id to ViewDataBinding, which creates the concrete subclass and returns it here. The forms
 * without a component argument fill in DataBindingUtil's default component; the deprecated forms
 * take one explicitly.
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
 * Binding of the fag_message_traceless layout.
 */
public abstract class FagMessageTracelessBinding extends ViewDataBinding {
    /**
     * _localFieldCount is passed straight to the base class. The shown subclass passes 0, so no
     * observable fields are tracked.
     */
    protected FagMessageTracelessBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FagMessageTracelessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the component set globally with DataBindingUtil.setDefaultComponent, null when none
        // was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagMessageTracelessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The parent supplies layout params; attachToRoot decides whether the inflated root is
        // also added to it.
        return ViewDataBinding.<FagMessageTracelessBinding>inflateInternal(inflater, R.layout.fag_message_traceless, root, attachToRoot, component);
    }

    @NonNull
    public static FagMessageTracelessBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the layout_ attributes of the layout's root are ignored until the
        // view is placed in one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagMessageTracelessBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagMessageTracelessBinding>inflateInternal(inflater, R.layout.fag_message_traceless, null, false, component);
    }

    public static FagMessageTracelessBinding bind(@NonNull View view) {
        // Wraps a view that is already inflated instead of creating a new tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_message_traceless layout, or the mapper throws.
     */
    @Deprecated
    public static FagMessageTracelessBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagMessageTracelessBinding) bind(component, view, R.layout.fag_message_traceless);
    }
}
