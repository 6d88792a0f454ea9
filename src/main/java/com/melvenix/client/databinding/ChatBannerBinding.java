/*
 * Creates or attaches a typed binding for the chat_banner layout. Each overload without a
 * component argument fills in DataBindingUtil's default component and forwards to its deprecated
 * counterpart, which does the work through ViewDataBinding. Inflation passes R.layout.chat_banner
 * to inflateInternal, while bind hands an already inflated view to the library's lookup by layout
 * id. No state is kept here; ChatBannerBindingImpl holds the views and the pending-work flags.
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
 * Binding of the chat_banner layout.
 */
public abstract class ChatBannerBinding extends ViewDataBinding {
    /**
     * Passes the component, root view and count of observed local fields through unchanged;
     * ChatBannerBindingImpl passes zero.
     */
    protected ChatBannerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ChatBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ChatBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChatBannerBinding>inflateInternal(inflater, R.layout.chat_banner, root, attachToRoot, component);
    }

    @NonNull
    public static ChatBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attach set to false, the returned root gets no layout parameters
        // from a parent and the caller must add it to a view tree.
        return ViewDataBinding.<ChatBannerBinding>inflateInternal(inflater, R.layout.chat_banner, null, false, component);
    }

    public static ChatBannerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a chat_banner layout, or the mapper throws.
     */
    @Deprecated
    public static ChatBannerBinding bind(@NonNull View view, @Nullable Object component) {
        return (ChatBannerBinding) bind(component, view, R.layout.chat_banner);
    }
}
