/*
 * Gives typed entry points to the layout_tab_common_file layout. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and every bind overload ends in the base
 * bind call, whose result is cast to this type. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated forms. The view wiring
 * itself lives in LayoutTabCommonFileBindingImpl.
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
 * Binding of the layout_tab_common_file layout.
 */
public abstract class LayoutTabCommonFileBinding extends ViewDataBinding {
    /**
     * _localFieldCount sizes the base class's table of observed fields;
     * LayoutTabCommonFileBindingImpl passes 0, so nothing is observed.
     */
    protected LayoutTabCommonFileBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * root supplies layout parameters to the inflated view and, when attachToRoot is true, also
     * becomes its parent.
     */
    @NonNull
    public static LayoutTabCommonFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutTabCommonFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutTabCommonFileBinding>inflateInternal(inflater, R.layout.layout_tab_common_file, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, so the caller must add getRoot() to a hierarchy
     * itself.
     */
    @NonNull
    public static LayoutTabCommonFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutTabCommonFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutTabCommonFileBinding>inflateInternal(inflater, R.layout.layout_tab_common_file, null, false, component);
    }

    /**
     * Wraps a view tree that is already inflated instead of creating a new one.
     */
    public static LayoutTabCommonFileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_tab_common_file layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutTabCommonFileBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutTabCommonFileBinding) bind(component, view, R.layout.layout_tab_common_file);
    }
}
