/*
 * Gives static ways to get a ListMessageLeftFileItemBinding for the list_message_left_file_item
 * layout, either by inflating it or by binding a view already inflated from it. Overloads without
 * a component argument fetch DataBindingUtil's default component and forward to the deprecated
 * overloads. Those pass R.layout.list_message_left_file_item to ViewDataBinding's inflateInternal
 * or bind and return the result as this type.
 */
package com.galvonex.biz.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.biz.search.R;

/**
 * Binding of the list_message_left_file_item layout.
 */
public abstract class ListMessageLeftFileItemBinding extends ViewDataBinding {
    /**
     * The local field count goes to ViewDataBinding unchanged, which sizes its observed-field
     * slots from it.
     */
    protected ListMessageLeftFileItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ListMessageLeftFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component stays null unless one was set through DataBindingUtil; the
        // delegate accepts null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ListMessageLeftFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ListMessageLeftFileItemBinding>inflateInternal(inflater, R.layout.list_message_left_file_item, root, attachToRoot, component);
    }

    @NonNull
    public static ListMessageLeftFileItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListMessageLeftFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null root with attachToRoot false builds the views detached and without parent layout
        // params.
        return ViewDataBinding.<ListMessageLeftFileItemBinding>inflateInternal(inflater, R.layout.list_message_left_file_item, null, false, component);
    }

    public static ListMessageLeftFileItemBinding bind(@NonNull View view) {
        // Same default component as the inflate overloads, so both paths bind with one component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a list_message_left_file_item layout, or the mapper throws.
     */
    @Deprecated
    public static ListMessageLeftFileItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (ListMessageLeftFileItemBinding) bind(component, view, R.layout.list_message_left_file_item);
    }
}
