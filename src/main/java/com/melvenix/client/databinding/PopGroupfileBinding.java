/*
 * Typed entry points for the pop_groupfile layout. inflate and bind both key the library call on
 * R.layout.pop_groupfile, and the forms without a component argument delegate to the component
 * forms with DataBindingUtil.getDefaultComponent, so those deprecated methods hold the only
 * library calls.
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
 * Binding of the pop_groupfile layout.
 */
public abstract class PopGroupfileBinding extends ViewDataBinding {
    protected PopGroupfileBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static PopGroupfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static PopGroupfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding for its root, typed by the
        // explicit type argument.
        return ViewDataBinding.<PopGroupfileBinding>inflateInternal(inflater, R.layout.pop_groupfile, root, attachToRoot, component);
    }

    @NonNull
    public static PopGroupfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PopGroupfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the returned root is detached and layout params from its XML root
        // are not applied.
        return ViewDataBinding.<PopGroupfileBinding>inflateInternal(inflater, R.layout.pop_groupfile, null, false, component);
    }

    public static PopGroupfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a pop_groupfile layout, or the mapper throws.
     */
    @Deprecated
    public static PopGroupfileBinding bind(@NonNull View view, @Nullable Object component) {
        // The component may be null; it is passed as-is to the library together with the layout
        // id.
        return (PopGroupfileBinding) bind(component, view, R.layout.pop_groupfile);
    }
}
