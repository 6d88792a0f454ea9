/*
 * Entry points for the layout_home_filter_pop_show_dark layout, with no view fields of their own.
 * Each overload without a component supplies DataBindingUtil's default one and forwards to its
 * deprecated form. The deprecated forms call ViewDataBinding's inflateInternal or bind with
 * R.layout.layout_home_filter_pop_show_dark and cast the result to this type.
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
 * Binding of the layout_home_filter_pop_show_dark layout.
 */
public abstract class LayoutHomeFilterPopShowDarkBinding extends ViewDataBinding {
    /**
     * The local field count tells ViewDataBinding how many observed fields subclasses track.
     */
    protected LayoutHomeFilterPopShowDarkBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutHomeFilterPopShowDarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component stands in for the one the caller left out.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutHomeFilterPopShowDarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The view is inflated into root and added to it only when attachToRoot is true.
        return ViewDataBinding.<LayoutHomeFilterPopShowDarkBinding>inflateInternal(inflater, R.layout.layout_home_filter_pop_show_dark, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutHomeFilterPopShowDarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutHomeFilterPopShowDarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing null and false inflates the layout on its own, so its root layout_ attributes
        // are not applied against a parent.
        return ViewDataBinding.<LayoutHomeFilterPopShowDarkBinding>inflateInternal(inflater, R.layout.layout_home_filter_pop_show_dark, null, false, component);
    }

    public static LayoutHomeFilterPopShowDarkBinding bind(@NonNull View view) {
        // This form and the one below share the same mapping; only the component differs.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_home_filter_pop_show_dark layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutHomeFilterPopShowDarkBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutHomeFilterPopShowDarkBinding) bind(component, view, R.layout.layout_home_filter_pop_show_dark);
    }
}
