/*
 * Declares the binding type for item_common_file_item, with no view fields beyond the root.
 * Inflating goes through ViewDataBinding.inflateInternal with R.layout.item_common_file_item.
 * Binding an existing view goes through ViewDataBinding.bind with the same id, and the result is
 * cast to this type. The two overloads that take no component look up
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated forms that do.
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
 * Binding of the item_common_file_item layout.
 */
public abstract class ItemCommonFileItemBinding extends ViewDataBinding {
    protected ItemCommonFileItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemCommonFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The root is a parent for layout params, and with attachToRoot true it also receives the
        // new view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemCommonFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemCommonFileItemBinding>inflateInternal(inflater, R.layout.item_common_file_item, root, attachToRoot, component);
    }

    @NonNull
    public static ItemCommonFileItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemCommonFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing null and false leaves the inflated tree detached and without parent-derived
        // layout params.
        return ViewDataBinding.<ItemCommonFileItemBinding>inflateInternal(inflater, R.layout.item_common_file_item, null, false, component);
    }

    /**
     * Use on a view already inflated from this layout; the deprecated overload states what happens
     * otherwise.
     */
    public static ItemCommonFileItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_common_file_item layout, or the mapper throws.
     */
    @Deprecated
    public static ItemCommonFileItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemCommonFileItemBinding) bind(component, view, R.layout.item_common_file_item);
    }
}
