/*
 * Declares the data-binding type for the layout_gf_search_no_result layout, exposing no view
 * fields, so the root is reached through getRoot(). The inflate overloads route the layout id to
 * ViewDataBinding.inflateInternal, and the bind overloads map a view that already exists.
 * Overloads lacking a component use DataBindingUtil.getDefaultComponent() and delegate to their
 * deprecated counterparts.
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
 * Binding of the layout_gf_search_no_result layout.
 */
public abstract class LayoutGfSearchNoResultBinding extends ViewDataBinding {
    /**
     * Protected, so a subclass builds the instance and reports the count of observable fields the
     * base class should track.
     */
    protected LayoutGfSearchNoResultBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutGfSearchNoResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // If attachToRoot is true the view is added to root; if false, root only provides layout
        // params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutGfSearchNoResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutGfSearchNoResultBinding>inflateInternal(inflater, R.layout.layout_gf_search_no_result, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutGfSearchNoResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the view stays unattached and its root element's layout
        // params are ignored.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutGfSearchNoResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutGfSearchNoResultBinding>inflateInternal(inflater, R.layout.layout_gf_search_no_result, null, false, component);
    }

    public static LayoutGfSearchNoResultBinding bind(@NonNull View view) {
        // Applies the default component, as the inflate overloads do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_gf_search_no_result layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutGfSearchNoResultBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutGfSearchNoResultBinding) bind(component, view, R.layout.layout_gf_search_no_result);
    }
}
