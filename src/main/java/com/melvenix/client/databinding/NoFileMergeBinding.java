/*
 * Supplies the entry points for getting a binding of the no_file_merge layout by inflating it or
 * by attaching to an existing view. The inflate overloads call ViewDataBinding.inflateInternal
 * with this layout's id, and the bind overloads call ViewDataBinding.bind with the same id, the
 * short forms filling in DataBindingUtil's default component. Each result is the mapper's binding
 * for the layout, cast to this abstract type.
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
 * Binding of the no_file_merge layout.
 */
public abstract class NoFileMergeBinding extends ViewDataBinding {
    /**
     * The field count goes straight to ViewDataBinding, which sizes its observable-field tracking
     * from it.
     */
    protected NoFileMergeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static NoFileMergeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // attachToRoot decides whether the inflated view is added to root; when it is false, root
        // only contributes layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static NoFileMergeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NoFileMergeBinding>inflateInternal(inflater, R.layout.no_file_merge, root, attachToRoot, component);
    }

    @NonNull
    public static NoFileMergeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NoFileMergeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent the view is returned detached and the root's layout attributes are not
        // resolved against a container.
        return ViewDataBinding.<NoFileMergeBinding>inflateInternal(inflater, R.layout.no_file_merge, null, false, component);
    }

    public static NoFileMergeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a no_file_merge layout, or the mapper throws.
     */
    @Deprecated
    public static NoFileMergeBinding bind(@NonNull View view, @Nullable Object component) {
        // Cast to this type; the mapper decides which concrete binding is built for the layout id.
        return (NoFileMergeBinding) bind(component, view, R.layout.no_file_merge);
    }
}
