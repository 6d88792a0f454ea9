/*
 * Gives typed inflate and bind access to a msg_reply_item_root_image layout and exposes its one
 * image view, ivImage, a TextImageView from the UI module. Every inflate overload ends in
 * inflateInternal with this layout's id, and the bind overloads end in the runtime's bind with the
 * same id. The short forms only add DataBindingUtil's default component. The view reference is
 * fixed at construction.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.ui.view.TextImageView;
import com.melvenix.client.R;

/**
 * Binding of the msg_reply_item_root_image layout.
 */
public abstract class MsgReplyItemRootImageBinding extends ViewDataBinding {
    /**
     * Typed as TextImageView, so callers can use that class's methods without a cast.
     */
    @NonNull
    public final TextImageView ivImage;

    /**
     * Stores the mapped TextImageView passed in by the subclass.
     */
    protected MsgReplyItemRootImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextImageView ivImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImage = ivImage;
    }

    /**
     * With a parent and attachToRoot false, the parent's layout params apply but the view is not
     * added.
     */
    @NonNull
    public static MsgReplyItemRootImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MsgReplyItemRootImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MsgReplyItemRootImageBinding>inflateInternal(inflater, R.layout.msg_reply_item_root_image, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the view is detached.
     */
    @NonNull
    public static MsgReplyItemRootImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MsgReplyItemRootImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A fixed null parent and false flag produce the detached result.
        return ViewDataBinding.<MsgReplyItemRootImageBinding>inflateInternal(inflater, R.layout.msg_reply_item_root_image, null, false, component);
    }

    /**
     * Binds an inflated view, using the default component.
     */
    public static MsgReplyItemRootImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a msg_reply_item_root_image layout, or the mapper throws.
     */
    @Deprecated
    public static MsgReplyItemRootImageBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the implementation, which makes the cast valid.
        return (MsgReplyItemRootImageBinding) bind(component, view, R.layout.msg_reply_item_root_image);
    }
}
