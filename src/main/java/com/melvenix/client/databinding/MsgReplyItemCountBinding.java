/*
 * Gives typed inflate and bind access to a msg_reply_item_count layout and exposes its single
 * TextView, countText. The four inflate overloads all end in inflateInternal with this layout's
 * id, and the two bind overloads end in the runtime's bind with that id. The shorter forms only
 * fill in DataBindingUtil's default component. The TextView is assigned once in the constructor.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the msg_reply_item_count layout.
 */
public abstract class MsgReplyItemCountBinding extends ViewDataBinding {
    /**
     * Final, so it always points to the view that was mapped at construction.
     */
    @NonNull
    public final TextView countText;

    /**
     * Takes the TextView found during mapping and stores it as given.
     */
    protected MsgReplyItemCountBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView countText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countText = countText;
    }

    /**
     * When a parent is given with attachToRoot false, the parent's layout params are used but the
     * view stays outside it.
     */
    @NonNull
    public static MsgReplyItemCountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MsgReplyItemCountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MsgReplyItemCountBinding>inflateInternal(inflater, R.layout.msg_reply_item_count, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, returning a detached view.
     */
    @NonNull
    public static MsgReplyItemCountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MsgReplyItemCountBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The fixed null parent and false flag make the result detached.
        return ViewDataBinding.<MsgReplyItemCountBinding>inflateInternal(inflater, R.layout.msg_reply_item_count, null, false, component);
    }

    /**
     * Binds an already inflated view using the default component.
     */
    public static MsgReplyItemCountBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a msg_reply_item_count layout, or the mapper throws.
     */
    @Deprecated
    public static MsgReplyItemCountBinding bind(@NonNull View view, @Nullable Object component) {
        // The runtime chooses the class from the layout id, so the cast succeeds for a matching
        // root.
        return (MsgReplyItemCountBinding) bind(component, view, R.layout.msg_reply_item_count);
    }
}
