/*
 * Supplies the entry points for getting a binding of the navorg_header_body layout, either by
 * inflating it or by attaching to a view that is already inflated. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout's id, and both bind overloads go through
 * ViewDataBinding.bind with the same id. The short forms pass DataBindingUtil's default component.
 * The object returned is whichever subclass the mapper creates for the layout, cast to this type.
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
 * Binding of the navorg_header_body layout.
 */
public abstract class NavorgHeaderBodyBinding extends ViewDataBinding {
    /**
     * _localFieldCount is the number of observable fields the subclass tracks, and it is handed on
     * unchanged to ViewDataBinding.
     */
    protected NavorgHeaderBodyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static NavorgHeaderBodyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the inflated view is
        // not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static NavorgHeaderBodyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NavorgHeaderBodyBinding>inflateInternal(inflater, R.layout.navorg_header_body, root, attachToRoot, component);
    }

    @NonNull
    public static NavorgHeaderBodyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NavorgHeaderBodyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root's layout attributes have no container to resolve against
        // and the view comes back detached.
        return ViewDataBinding.<NavorgHeaderBodyBinding>inflateInternal(inflater, R.layout.navorg_header_body, null, false, component);
    }

    public static NavorgHeaderBodyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a navorg_header_body layout, or the mapper throws.
     */
    @Deprecated
    public static NavorgHeaderBodyBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the mapper returns a binding of this layout's class for the view.
        return (NavorgHeaderBodyBinding) bind(component, view, R.layout.navorg_header_body);
    }
}
