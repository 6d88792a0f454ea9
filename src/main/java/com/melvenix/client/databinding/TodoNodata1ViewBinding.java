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
 * Binding of the todo_nodata1_view layout.
 */
public abstract class TodoNodata1ViewBinding extends ViewDataBinding {
    protected TodoNodata1ViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // Subclasses pass their observable field count here; the Impl in this package passes 0.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static TodoNodata1ViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Adds the default component and forwards to the deprecated four-argument inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static TodoNodata1ViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal returns the binding created for the inflated view; attachToRoot decides
        // whether that view is added to root.
        return ViewDataBinding.<TodoNodata1ViewBinding>inflateInternal(inflater, R.layout.todo_nodata1_view, root, attachToRoot, component);
    }

    @NonNull
    public static TodoNodata1ViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TodoNodata1ViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent with false: the view is returned detached, without layout params from a
        // parent.
        return ViewDataBinding.<TodoNodata1ViewBinding>inflateInternal(inflater, R.layout.todo_nodata1_view, null, false, component);
    }

    public static TodoNodata1ViewBinding bind(@NonNull View view) {
        // Adds the default component, as the inflate overloads do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a todo_nodata1_view layout, or the mapper throws.
     */
    @Deprecated
    public static TodoNodata1ViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (TodoNodata1ViewBinding) bind(component, view, R.layout.todo_nodata1_view);
    }
}
