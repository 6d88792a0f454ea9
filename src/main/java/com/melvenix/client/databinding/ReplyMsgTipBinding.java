/*
 * Abstract data binding for the reply_msg_tip layout, providing static factories to inflate it or
 * bind an existing view. The short overloads supply DataBindingUtil's default component and
 * forward to deprecated overloads. Those call ViewDataBinding helpers with R.layout.reply_msg_tip
 * and return the result as this type.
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
 * Binding of the reply_msg_tip layout.
 */
public abstract class ReplyMsgTipBinding extends ViewDataBinding {
    /**
     * Passes the local field count on to ViewDataBinding.
     */
    protected ReplyMsgTipBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ReplyMsgTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ReplyMsgTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the new view is added to root.
        return ViewDataBinding.<ReplyMsgTipBinding>inflateInternal(inflater, R.layout.reply_msg_tip, root, attachToRoot, component);
    }

    @NonNull
    public static ReplyMsgTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ReplyMsgTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Never attaches: the view is inflated with no parent.
        return ViewDataBinding.<ReplyMsgTipBinding>inflateInternal(inflater, R.layout.reply_msg_tip, null, false, component);
    }

    public static ReplyMsgTipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a reply_msg_tip layout, or the mapper throws.
     */
    @Deprecated
    public static ReplyMsgTipBinding bind(@NonNull View view, @Nullable Object component) {
        // The lookup is keyed by R.layout.reply_msg_tip, so the result is this type.
        return (ReplyMsgTipBinding) bind(component, view, R.layout.reply_msg_tip);
    }
}
