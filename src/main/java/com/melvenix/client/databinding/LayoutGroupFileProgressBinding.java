/*
 * Creates or attaches the typed binding for the layout_group_file_progress layout. Each inflate or
 * bind overload lacking a component fills in DataBindingUtil.getDefaultComponent() and calls its
 * deprecated twin. That twin passes this layout's resource id to ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind. The class adds no view fields and keeps no state of its own.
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
 * Binding of the layout_group_file_progress layout.
 */
public abstract class LayoutGroupFileProgressBinding extends ViewDataBinding {
    /**
     * All three arguments go straight to ViewDataBinding; the observed-field count is 0 in the
     * shown subclass.
     */
    protected LayoutGroupFileProgressBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutGroupFileProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutGroupFileProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutGroupFileProgressBinding>inflateInternal(inflater, R.layout.layout_group_file_progress, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutGroupFileProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutGroupFileProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the returned binding's root stands
        // alone until the caller places getRoot() in a hierarchy.
        return ViewDataBinding.<LayoutGroupFileProgressBinding>inflateInternal(inflater, R.layout.layout_group_file_progress, null, false, component);
    }

    public static LayoutGroupFileProgressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_group_file_progress layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutGroupFileProgressBinding bind(@NonNull View view, @Nullable Object component) {
        // The three-argument call is ViewDataBinding's static bind, chosen by argument order, and
        // its ViewDataBinding result is cast to this type.
        return (LayoutGroupFileProgressBinding) bind(component, view, R.layout.layout_group_file_progress);
    }
}
