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
 * Binding of the todo_pub_grid_item layout.
 */
public abstract class TodoPubGridItemBinding extends ViewDataBinding {
    protected TodoPubGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // The local field count fixes how many observable fields the base class tracks; the Impl
        // uses 0.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static TodoPubGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is filled in so this call ends in the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static TodoPubGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates by layout id into root and casts the resulting binding to this
        // type; the view is added to root only when attachToRoot is true.
        return ViewDataBinding.<TodoPubGridItemBinding>inflateInternal(inflater, R.layout.todo_pub_grid_item, root, attachToRoot, component);
    }

    @NonNull
    public static TodoPubGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TodoPubGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and false, so the view comes back detached with no parent layout
        // params.
        return ViewDataBinding.<TodoPubGridItemBinding>inflateInternal(inflater, R.layout.todo_pub_grid_item, null, false, component);
    }

    public static TodoPubGridItemBinding bind(@NonNull View view) {
        // Delegates with the default component, in the same way as inflate.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a todo_pub_grid_item layout, or the mapper throws.
     */
    @Deprecated
    public static TodoPubGridItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (TodoPubGridItemBinding) bind(component, view, R.layout.todo_pub_grid_item);
    }
}
