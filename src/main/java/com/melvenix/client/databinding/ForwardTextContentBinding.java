/*
 * Static factories that inflate the forward_text_content layout, or bind a view already inflated
 * from it, and return the result typed as ForwardTextContentBinding. Each overload without a
 * component argument fetches DataBindingUtil.getDefaultComponent() and delegates to its deprecated
 * twin. The twin calls ViewDataBinding.inflateInternal or bind with R.layout.forward_text_content,
 * so the layout id appears only in those two forms.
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
 * Binding of the forward_text_content layout.
 */
public abstract class ForwardTextContentBinding extends ViewDataBinding {
    /**
     * _localFieldCount is how many observable fields the subclass tracks, and it goes unchanged to
     * ViewDataBinding.
     */
    protected ForwardTextContentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * When attachToRoot is false, root only supplies layout params, and the inflated view is not
     * added to it.
     */
    @NonNull
    public static ForwardTextContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ForwardTextContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ForwardTextContentBinding>inflateInternal(inflater, R.layout.forward_text_content, root, attachToRoot, component);
    }

    @NonNull
    public static ForwardTextContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ForwardTextContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent given, the view is inflated detached and takes no layout params from a
        // parent.
        return ViewDataBinding.<ForwardTextContentBinding>inflateInternal(inflater, R.layout.forward_text_content, null, false, component);
    }

    /**
     * Returns the binding for a view already inflated from forward_text_content, using the default
     * component.
     */
    public static ForwardTextContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a forward_text_content layout, or the mapper throws.
     */
    @Deprecated
    public static ForwardTextContentBinding bind(@NonNull View view, @Nullable Object component) {
        return (ForwardTextContentBinding) bind(component, view, R.layout.forward_text_content);
    }
}
