/*
 * Declares the binding type for the fag_search_common layout, which exposes only its root through
 * the base class. The static inflate and bind overloads pass this layout's id to ViewDataBinding,
 * which builds the concrete subclass and returns it under this type. The overloads without a
 * component argument supply DataBindingUtil's default component; the deprecated ones use the
 * caller's.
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
 * Binding of the fag_search_common layout.
 */
public abstract class FagSearchCommonBinding extends ViewDataBinding {
    /**
     * The shown subclass passes 0 for _localFieldCount, so no observable fields are registered.
     */
    protected FagSearchCommonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FagSearchCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the component set through DataBindingUtil.setDefaultComponent, null when none was
        // set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagSearchCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The parent provides layout params; attachToRoot true also adds the inflated root to it.
        return ViewDataBinding.<FagSearchCommonBinding>inflateInternal(inflater, R.layout.fag_search_common, root, attachToRoot, component);
    }

    @NonNull
    public static FagSearchCommonBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes stay unused until it is placed in
        // one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagSearchCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagSearchCommonBinding>inflateInternal(inflater, R.layout.fag_search_common, null, false, component);
    }

    public static FagSearchCommonBinding bind(@NonNull View view) {
        // Wraps an existing inflated view instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_search_common layout, or the mapper throws.
     */
    @Deprecated
    public static FagSearchCommonBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagSearchCommonBinding) bind(component, view, R.layout.fag_search_common);
    }
}
