/*
 * Declares the binding type for item_forward_rv and exposes one view, commonListItem, typed as
 * CommonListItem and set once by the protected constructor. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.item_forward_rv. Each bind overload ends in
 * ViewDataBinding.bind with the same id and casts the result to this type. The overloads without a
 * component resolve DataBindingUtil.getDefaultComponent() and forward to the deprecated forms that
 * take one.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the item_forward_rv layout.
 */
public abstract class ItemForwardRvBinding extends ViewDataBinding {
    @NonNull
    public final CommonListItem commonListItem;

    /**
     * The subclass passes the mapped view and its field count here, and ViewDataBinding receives
     * the count before the field is assigned.
     */
    protected ItemForwardRvBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CommonListItem commonListItem) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commonListItem = commonListItem;
    }

    @NonNull
    public static ItemForwardRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The root is a source of layout params, and when attachToRoot is true it also becomes the
        // parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemForwardRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemForwardRvBinding>inflateInternal(inflater, R.layout.item_forward_rv, root, attachToRoot, component);
    }

    @NonNull
    public static ItemForwardRvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemForwardRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and false, the inflated tree is returned unattached and without
        // parent-derived layout params.
        return ViewDataBinding.<ItemForwardRvBinding>inflateInternal(inflater, R.layout.item_forward_rv, null, false, component);
    }

    /**
     * Binds an existing item_forward_rv root with the default component and exposes its
     * commonListItem.
     */
    public static ItemForwardRvBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_forward_rv layout, or the mapper throws.
     */
    @Deprecated
    public static ItemForwardRvBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemForwardRvBinding) bind(component, view, R.layout.item_forward_rv);
    }
}
