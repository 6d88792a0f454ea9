/*
 * Abstract data binding type for the quick_expr_flow_item layout, exposing static factories that
 * inflate it or bind a view already made from it. Each short overload fills in the default binding
 * component from DataBindingUtil and forwards to a deprecated overload taking the component. That
 * overload passes the layout id to a ViewDataBinding inflate or bind helper and returns the
 * resulting binding typed as this class.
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
 * Binding of the quick_expr_flow_item layout.
 */
public abstract class QuickExprFlowItemBinding extends ViewDataBinding {
    /**
     * Passes the observed-field count straight to ViewDataBinding; this class keeps no state of
     * its own.
     */
    protected QuickExprFlowItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static QuickExprFlowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static QuickExprFlowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.quick_expr_flow_item into root, attaching only when
        // attachToRoot is true, and returns the binding created for it.
        return ViewDataBinding.<QuickExprFlowItemBinding>inflateInternal(inflater, R.layout.quick_expr_flow_item, root, attachToRoot, component);
    }

    @NonNull
    public static QuickExprFlowItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static QuickExprFlowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the caller must add the returned root view to a parent
        // itself.
        return ViewDataBinding.<QuickExprFlowItemBinding>inflateInternal(inflater, R.layout.quick_expr_flow_item, null, false, component);
    }

    public static QuickExprFlowItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a quick_expr_flow_item layout, or the mapper throws.
     */
    @Deprecated
    public static QuickExprFlowItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the lookup is keyed by this layout's id.
        return (QuickExprFlowItemBinding) bind(component, view, R.layout.quick_expr_flow_item);
    }
}
