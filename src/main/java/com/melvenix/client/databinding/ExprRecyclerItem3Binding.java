/*
 * Creates or attaches a binding for the expr_recycler_item_3 layout through static factories, as
 * the class itself is abstract. Each form without a component argument fetches
 * DataBindingUtil.getDefaultComponent() and forwards it to the deprecated overload of the same
 * shape. That overload passes R.layout.expr_recycler_item_3 to the ViewDataBinding inflate or bind
 * helper.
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
 * Binding of the expr_recycler_item_3 layout.
 */
public abstract class ExprRecyclerItem3Binding extends ViewDataBinding {
    /**
     * The last argument tells the base class how many local fields to observe; the implementation
     * here passes zero.
     */
    protected ExprRecyclerItem3Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * When attachToRoot is false, the parent lends only its layout params and the caller must add
     * the returned root view.
     */
    @NonNull
    public static ExprRecyclerItem3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ExprRecyclerItem3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The generic argument types the result, so a layout mapped to another binding class fails
        // at this call.
        return ViewDataBinding.<ExprRecyclerItem3Binding>inflateInternal(inflater, R.layout.expr_recycler_item_3, root, attachToRoot, component);
    }

    @NonNull
    public static ExprRecyclerItem3Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root has no parent layout params and is not
        // attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ExprRecyclerItem3Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ExprRecyclerItem3Binding>inflateInternal(inflater, R.layout.expr_recycler_item_3, null, false, component);
    }

    public static ExprRecyclerItem3Binding bind(@NonNull View view) {
        // Wraps an already inflated view of this layout rather than inflating a new tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a expr_recycler_item_3 layout, or the mapper throws.
     */
    @Deprecated
    public static ExprRecyclerItem3Binding bind(@NonNull View view, @Nullable Object component) {
        // The base helper finds the binding by layout id, and the result is cast down to this
        // class.
        return (ExprRecyclerItem3Binding) bind(component, view, R.layout.expr_recycler_item_3);
    }
}
