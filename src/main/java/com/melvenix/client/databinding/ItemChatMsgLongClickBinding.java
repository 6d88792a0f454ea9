/*
 * Declares the binding type for item_chat_msg_long_click and exposes no views besides the root.
 * Each inflate overload ends in ViewDataBinding.inflateInternal with this layout id. Each bind
 * overload ends in ViewDataBinding.bind with the same id and casts the result to this type. The
 * overloads without a component argument fill in DataBindingUtil.getDefaultComponent(), and the
 * subclass passes its field count through the protected constructor.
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
 * Binding of the item_chat_msg_long_click layout.
 */
public abstract class ItemChatMsgLongClickBinding extends ViewDataBinding {
    protected ItemChatMsgLongClickBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemChatMsgLongClickBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true and a non-null root, the inflated view is added to that root;
        // with false, root only supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemChatMsgLongClickBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemChatMsgLongClickBinding>inflateInternal(inflater, R.layout.item_chat_msg_long_click, root, attachToRoot, component);
    }

    @NonNull
    public static ItemChatMsgLongClickBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemChatMsgLongClickBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false mean the view is inflated without parent layout params and is
        // left unattached.
        return ViewDataBinding.<ItemChatMsgLongClickBinding>inflateInternal(inflater, R.layout.item_chat_msg_long_click, null, false, component);
    }

    /**
     * Goes through the default component, so callers of this form must meet the root-view rule
     * stated on the deprecated overload.
     */
    public static ItemChatMsgLongClickBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_chat_msg_long_click layout, or the mapper throws.
     */
    @Deprecated
    public static ItemChatMsgLongClickBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemChatMsgLongClickBinding) bind(component, view, R.layout.item_chat_msg_long_click);
    }
}
