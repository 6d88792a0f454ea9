/*
 * Creates or attaches a typed binding for the chat_notification_item layout. The overloads without
 * a component argument add DataBindingUtil.getDefaultComponent() and call their deprecated
 * counterparts. Inflation goes through ViewDataBinding.inflateInternal with
 * R.layout.chat_notification_item, and bind passes an existing view to the library's lookup by
 * that layout id, casting the result. No fields live here; ChatNotificationItemBindingImpl keeps
 * the root and pending-work state.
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
 * Binding of the chat_notification_item layout.
 */
public abstract class ChatNotificationItemBinding extends ViewDataBinding {
    /**
     * Subclasses hand the component, root and observed local field count straight to
     * ViewDataBinding; the Impl subclass passes zero.
     */
    protected ChatNotificationItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ChatNotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ChatNotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true puts the new root inside root; false only borrows a non-null root's
        // layout parameters, as with LayoutInflater.
        return ViewDataBinding.<ChatNotificationItemBinding>inflateInternal(inflater, R.layout.chat_notification_item, root, attachToRoot, component);
    }

    @NonNull
    public static ChatNotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatNotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ChatNotificationItemBinding>inflateInternal(inflater, R.layout.chat_notification_item, null, false, component);
    }

    public static ChatNotificationItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a chat_notification_item layout, or the mapper throws.
     */
    @Deprecated
    public static ChatNotificationItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the binding found for this layout id is a
        // ChatNotificationItemBinding.
        return (ChatNotificationItemBinding) bind(component, view, R.layout.chat_notification_item);
    }
}
