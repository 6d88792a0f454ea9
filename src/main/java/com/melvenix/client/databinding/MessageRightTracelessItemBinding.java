/*
 * Gives typed inflate and bind entry points for the message_right_traceless_item layout, exposing
 * one ImageView, chattingMsgItemTraceless. Its shape matches the left traceless binding, but every
 * inflate and bind call here uses this layout's own id. The inflate overloads end in
 * inflateInternal and the bind overloads in the runtime's bind. The short forms only add
 * DataBindingUtil's default component.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the message_right_traceless_item layout.
 */
public abstract class MessageRightTracelessItemBinding extends ViewDataBinding {
    /**
     * Set once in the constructor and read directly by callers; it cannot be reassigned.
     */
    @NonNull
    public final ImageView chattingMsgItemTraceless;

    /**
     * Stores the ImageView the subclass mapped from the tree, unchanged.
     */
    protected MessageRightTracelessItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView chattingMsgItemTraceless) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chattingMsgItemTraceless = chattingMsgItemTraceless;
    }

    /**
     * A parent with attachToRoot false lends its layout params, but the view is not added to it.
     */
    @NonNull
    public static MessageRightTracelessItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MessageRightTracelessItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MessageRightTracelessItemBinding>inflateInternal(inflater, R.layout.message_right_traceless_item, root, attachToRoot, component);
    }

    /**
     * Uses no parent, so the inflated view is detached.
     */
    @NonNull
    public static MessageRightTracelessItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MessageRightTracelessItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, the detached case.
        return ViewDataBinding.<MessageRightTracelessItemBinding>inflateInternal(inflater, R.layout.message_right_traceless_item, null, false, component);
    }

    /**
     * Binds an inflated view with the default component.
     */
    public static MessageRightTracelessItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a message_right_traceless_item layout, or the mapper throws.
     */
    @Deprecated
    public static MessageRightTracelessItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id decides the implementation class, so the cast to this type holds.
        return (MessageRightTracelessItemBinding) bind(component, view, R.layout.message_right_traceless_item);
    }
}
