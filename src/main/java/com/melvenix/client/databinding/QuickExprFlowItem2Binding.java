/*
 * Abstract data-binding base for the quick_expr_flow_item2 layout, declaring no views or
 * variables. Its overloads form two pairs: the forms without a component add
 * DataBindingUtil.getDefaultComponent() and call the deprecated forms, which hand
 * R.layout.quick_expr_flow_item2 to ViewDataBinding. Inflation goes through inflateInternal, and
 * binding an existing view goes through the static bind, with the result cast to this type.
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
 * Binding of the quick_expr_flow_item2 layout.
 */
public abstract class QuickExprFlowItem2Binding extends ViewDataBinding {
    protected QuickExprFlowItem2Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        // The subclass passes its count of observable local fields here unchanged.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static QuickExprFlowItem2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Adds the default component and delegates, so this overload and the deprecated one share
        // one inflateInternal call.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static QuickExprFlowItem2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout into root, attaching it when attachToRoot is true,
        // and returns the binding created for that layout id.
        return ViewDataBinding.<QuickExprFlowItem2Binding>inflateInternal(inflater, R.layout.quick_expr_flow_item2, root, attachToRoot, component);
    }

    @NonNull
    public static QuickExprFlowItem2Binding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component to the form below, which inflates with a null
        // parent and never attaches.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static QuickExprFlowItem2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing null and false inflates a standalone root with no parent-derived layout params.
        return ViewDataBinding.<QuickExprFlowItem2Binding>inflateInternal(inflater, R.layout.quick_expr_flow_item2, null, false, component);
    }

    public static QuickExprFlowItem2Binding bind(@NonNull View view) {
        // Supplies the default component so callers can bind an existing view without one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a quick_expr_flow_item2 layout, or the mapper throws.
     */
    @Deprecated
    public static QuickExprFlowItem2Binding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding returned for this layout id is a QuickExprFlowItem2Binding.
        return (QuickExprFlowItem2Binding) bind(component, view, R.layout.quick_expr_flow_item2);
    }
}
