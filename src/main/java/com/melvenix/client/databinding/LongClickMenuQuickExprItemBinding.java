/*
 * Gives typed entry points to the long_click_menu_quick_expr_item layout. Each inflate overload
 * ends in ViewDataBinding.inflateInternal with that layout id, and each bind overload ends in the
 * base bind call, cast to this type. Overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones.
 * LongClickMenuQuickExprItemBindingImpl holds the view wiring.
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
 * Binding of the long_click_menu_quick_expr_item layout.
 */
public abstract class LongClickMenuQuickExprItemBinding extends ViewDataBinding {
    /**
     * _localFieldCount sizes the base class's table of observed fields;
     * LongClickMenuQuickExprItemBindingImpl passes 0, so nothing is observed.
     */
    protected LongClickMenuQuickExprItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * root supplies layout parameters to the inflated view and, when attachToRoot is true, also
     * becomes its parent.
     */
    @NonNull
    public static LongClickMenuQuickExprItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LongClickMenuQuickExprItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LongClickMenuQuickExprItemBinding>inflateInternal(inflater, R.layout.long_click_menu_quick_expr_item, root, attachToRoot, component);
    }

    @NonNull
    public static LongClickMenuQuickExprItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add getRoot() to a
        // hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LongClickMenuQuickExprItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LongClickMenuQuickExprItemBinding>inflateInternal(inflater, R.layout.long_click_menu_quick_expr_item, null, false, component);
    }

    /**
     * Wraps an already inflated view instead of creating a new tree.
     */
    public static LongClickMenuQuickExprItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a long_click_menu_quick_expr_item layout, or the mapper throws.
     */
    @Deprecated
    public static LongClickMenuQuickExprItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (LongClickMenuQuickExprItemBinding) bind(component, view, R.layout.long_click_menu_quick_expr_item);
    }
}
