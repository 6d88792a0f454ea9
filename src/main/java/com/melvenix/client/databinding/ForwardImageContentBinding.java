/*
 * Static factories that inflate the forward_image_content layout, or bind a view already inflated
 * from it, and return the result typed as ForwardImageContentBinding. Each overload without a
 * component argument fetches DataBindingUtil.getDefaultComponent() and delegates to its deprecated
 * twin. The twin calls ViewDataBinding.inflateInternal or bind with
 * R.layout.forward_image_content, so the layout id is given in only those two places.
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
 * Binding of the forward_image_content layout.
 */
public abstract class ForwardImageContentBinding extends ViewDataBinding {
    /**
     * _localFieldCount is the number of observable fields the subclass tracks, and it goes
     * unchanged to ViewDataBinding.
     */
    protected ForwardImageContentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * When attachToRoot is false, root only provides layout params, and the inflated view is not
     * added to it.
     */
    @NonNull
    public static ForwardImageContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ForwardImageContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ForwardImageContentBinding>inflateInternal(inflater, R.layout.forward_image_content, root, attachToRoot, component);
    }

    @NonNull
    public static ForwardImageContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ForwardImageContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false mean the view is returned detached, with no layout params from a
        // parent.
        return ViewDataBinding.<ForwardImageContentBinding>inflateInternal(inflater, R.layout.forward_image_content, null, false, component);
    }

    /**
     * Gets the binding for a view already inflated from forward_image_content, using the default
     * component.
     */
    public static ForwardImageContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a forward_image_content layout, or the mapper throws.
     */
    @Deprecated
    public static ForwardImageContentBinding bind(@NonNull View view, @Nullable Object component) {
        return (ForwardImageContentBinding) bind(component, view, R.layout.forward_image_content);
    }
}
