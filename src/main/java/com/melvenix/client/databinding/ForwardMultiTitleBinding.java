/*
 * Static factories that inflate the forward_multi_title layout, or bind a view already inflated
 * from it, and return the result typed as ForwardMultiTitleBinding. Each overload without a
 * component argument fetches DataBindingUtil.getDefaultComponent() and delegates to its deprecated
 * twin. That twin calls ViewDataBinding.inflateInternal or bind with R.layout.forward_multi_title,
 * which keeps the layout id in only those forms.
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
 * Binding of the forward_multi_title layout.
 */
public abstract class ForwardMultiTitleBinding extends ViewDataBinding {
    /**
     * _localFieldCount is how many observable fields the subclass tracks, and it is forwarded
     * unchanged to ViewDataBinding.
     */
    protected ForwardMultiTitleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * When attachToRoot is false, root only supplies layout params, and the inflated view is not
     * added to it.
     */
    @NonNull
    public static ForwardMultiTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ForwardMultiTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ForwardMultiTitleBinding>inflateInternal(inflater, R.layout.forward_multi_title, root, attachToRoot, component);
    }

    @NonNull
    public static ForwardMultiTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ForwardMultiTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the view is inflated detached and takes no layout params from a parent.
        return ViewDataBinding.<ForwardMultiTitleBinding>inflateInternal(inflater, R.layout.forward_multi_title, null, false, component);
    }

    /**
     * Returns the binding for a view already inflated from forward_multi_title, using the default
     * component.
     */
    public static ForwardMultiTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a forward_multi_title layout, or the mapper throws.
     */
    @Deprecated
    public static ForwardMultiTitleBinding bind(@NonNull View view, @Nullable Object component) {
        return (ForwardMultiTitleBinding) bind(component, view, R.layout.forward_multi_title);
    }
}
