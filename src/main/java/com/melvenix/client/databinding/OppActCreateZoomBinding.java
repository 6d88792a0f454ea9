/*
 * Supplies the ways to obtain a binding of the opp_act_create_zoom layout: inflating it, with or
 * without a parent, or binding a view that already exists. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout's id. Both bind overloads go through
 * ViewDataBinding.bind with that id, and the shorter forms pass DataBindingUtil's default
 * component. The caller receives the mapper's binding for the layout, cast to this type.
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
 * Binding of the opp_act_create_zoom layout.
 */
public abstract class OppActCreateZoomBinding extends ViewDataBinding {
    /**
     * _localFieldCount is passed straight on and tells ViewDataBinding how many observable fields
     * the subclass listens to.
     */
    protected OppActCreateZoomBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static OppActCreateZoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout parameters and the returned view
        // stays outside it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static OppActCreateZoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<OppActCreateZoomBinding>inflateInternal(inflater, R.layout.opp_act_create_zoom, root, attachToRoot, component);
    }

    @NonNull
    public static OppActCreateZoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OppActCreateZoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false attach: the view comes back detached, with no container to resolve
        // its layout attributes.
        return ViewDataBinding.<OppActCreateZoomBinding>inflateInternal(inflater, R.layout.opp_act_create_zoom, null, false, component);
    }

    public static OppActCreateZoomBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a opp_act_create_zoom layout, or the mapper throws.
     */
    @Deprecated
    public static OppActCreateZoomBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only when the mapper builds this layout's binding class for the view.
        return (OppActCreateZoomBinding) bind(component, view, R.layout.opp_act_create_zoom);
    }
}
