/*
 * Gives typed data binding access to the fag_float_business layout. Inflating builds the views and
 * binding together, while binding wraps views that are already on screen. The convenience
 * overloads supply DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads.
 * The deprecated overloads call inflateInternal or bind with R.layout.fag_float_business. The
 * class has no view fields, so FagFloatBusinessBindingImpl provides the behaviour.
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
 * Binding of the fag_float_business layout.
 */
public abstract class FagFloatBusinessBinding extends ViewDataBinding {
    /**
     * The local field count is handed to the base class, which sizes its list of observable
     * listeners from it.
     */
    protected FagFloatBusinessBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FagFloatBusinessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagFloatBusinessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root may be null. When attachToRoot is true, the inflated views are appended to root.
        return ViewDataBinding.<FagFloatBusinessBinding>inflateInternal(inflater, R.layout.fag_float_business, root, attachToRoot, component);
    }

    @NonNull
    public static FagFloatBusinessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagFloatBusinessBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Called without a parent, so the top view's layout_ attributes are not turned into layout
        // parameters here.
        return ViewDataBinding.<FagFloatBusinessBinding>inflateInternal(inflater, R.layout.fag_float_business, null, false, component);
    }

    public static FagFloatBusinessBinding bind(@NonNull View view) {
        // The default component is whatever DataBindingUtil.setDefaultComponent last installed, or
        // null.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_float_business layout, or the mapper throws.
     */
    @Deprecated
    public static FagFloatBusinessBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagFloatBusinessBinding) bind(component, view, R.layout.fag_float_business);
    }
}
