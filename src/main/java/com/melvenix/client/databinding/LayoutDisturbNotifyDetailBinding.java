/*
 * Declares the data-binding type for the layout_disturb_notify_detail layout. It exposes no view
 * fields, so callers work with the root from getRoot(). The inflate overloads pass the layout id
 * to ViewDataBinding.inflateInternal, and the bind overloads map an existing view. Overloads
 * without a component supply DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * ones.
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
 * Binding of the layout_disturb_notify_detail layout.
 */
public abstract class LayoutDisturbNotifyDetailBinding extends ViewDataBinding {
    /**
     * Protected, so instances come from a subclass; the count tells the base class how many
     * observable fields to track.
     */
    protected LayoutDisturbNotifyDetailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutDisturbNotifyDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // attachToRoot true adds the result to root; false lets root supply layout params without
        // attaching the view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutDisturbNotifyDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutDisturbNotifyDetailBinding>inflateInternal(inflater, R.layout.layout_disturb_notify_detail, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutDisturbNotifyDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root element's layout params are dropped and the view
        // is left unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutDisturbNotifyDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutDisturbNotifyDetailBinding>inflateInternal(inflater, R.layout.layout_disturb_notify_detail, null, false, component);
    }

    public static LayoutDisturbNotifyDetailBinding bind(@NonNull View view) {
        // Uses the same default component as the inflate forms; the deprecated overload performs
        // the cast.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_disturb_notify_detail layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutDisturbNotifyDetailBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutDisturbNotifyDetailBinding) bind(component, view, R.layout.layout_disturb_notify_detail);
    }
}
