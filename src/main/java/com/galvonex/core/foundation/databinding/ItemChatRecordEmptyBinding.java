/*
 * Declares the data-binding type for the item_chat_record_empty layout, which exposes no named
 * views. The static inflate and bind overloads put in DataBindingUtil's default component when
 * none is given. They then call ViewDataBinding.inflateInternal or its bind with this layout's id,
 * so each path yields the binding built for the same resource.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

/**
 * Binding of the item_chat_record_empty layout.
 */
public abstract class ItemChatRecordEmptyBinding extends ViewDataBinding {
    /**
     * Only forwards its arguments. ItemChatRecordEmptyBindingImpl passes 0 for _localFieldCount
     * since it observes nothing.
     */
    protected ItemChatRecordEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemChatRecordEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards root and attachToRoot as given, adding just the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemChatRecordEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal returns the binding created for this layout id, typed by the generic
        // argument.
        return ViewDataBinding.<ItemChatRecordEmptyBinding>inflateInternal(inflater, R.layout.item_chat_record_empty, root, attachToRoot, component);
    }

    @NonNull
    public static ItemChatRecordEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent by way of the overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemChatRecordEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and attach false leave the new root for the caller to place.
        return ViewDataBinding.<ItemChatRecordEmptyBinding>inflateInternal(inflater, R.layout.item_chat_record_empty, null, false, component);
    }

    public static ItemChatRecordEmptyBinding bind(@NonNull View view) {
        // Binds a view that was already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_chat_record_empty layout, or the mapper throws.
     */
    @Deprecated
    public static ItemChatRecordEmptyBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemChatRecordEmptyBinding) bind(component, view, R.layout.item_chat_record_empty);
    }
}
