/*
 * Exposes typed inflate and bind entry points for the workbench_item layout on top of
 * ViewDataBinding. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated forms. Those forms hand the
 * workbench_item layout id to inflateInternal, or to the inherited bind, which looks up the
 * binding class for that id. Callers get back an instance of the concrete subclass the mapper
 * creates.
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
 * Binding of the workbench_item layout.
 */
public abstract class WorkbenchItemBinding extends ViewDataBinding {
    /**
     * The local field count given here is forwarded unchanged to ViewDataBinding; the
     * implementation passes 0.
     */
    protected WorkbenchItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static WorkbenchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Same as the deprecated overload with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static WorkbenchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root supplies layout parameters and, when attachToRoot is true, becomes the parent of
        // the inflated view.
        return ViewDataBinding.<WorkbenchItemBinding>inflateInternal(inflater, R.layout.workbench_item, root, attachToRoot, component);
    }

    @NonNull
    public static WorkbenchItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WorkbenchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached with no parent, so the caller adds the returned root to a hierarchy.
        return ViewDataBinding.<WorkbenchItemBinding>inflateInternal(inflater, R.layout.workbench_item, null, false, component);
    }

    public static WorkbenchItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a workbench_item layout, or the mapper throws.
     */
    @Deprecated
    public static WorkbenchItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Succeeds only when the view's layout maps to a WorkbenchItemBinding subclass.
        return (WorkbenchItemBinding) bind(component, view, R.layout.workbench_item);
    }
}
