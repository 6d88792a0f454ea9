/*
 * Offers inflate and bind entry points that return a ChatBannerBottomBinding for the
 * chat_banner_bottom layout. The plain overloads supply DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated overloads that take a component. Those either call
 * ViewDataBinding.inflateInternal with R.layout.chat_banner_bottom or look up the binding for an
 * existing view by that layout id. The class has no fields; ChatBannerBottomBindingImpl does the
 * binding work.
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
 * Binding of the chat_banner_bottom layout.
 */
public abstract class ChatBannerBottomBinding extends ViewDataBinding {
    protected ChatBannerBottomBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ChatBannerBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ChatBannerBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // As with LayoutInflater, attachToRoot true adds the new root to root, while false only
        // uses a non-null root for layout parameters.
        return ViewDataBinding.<ChatBannerBottomBinding>inflateInternal(inflater, R.layout.chat_banner_bottom, root, attachToRoot, component);
    }

    @NonNull
    public static ChatBannerBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatBannerBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ChatBannerBottomBinding>inflateInternal(inflater, R.layout.chat_banner_bottom, null, false, component);
    }

    public static ChatBannerBottomBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a chat_banner_bottom layout, or the mapper throws.
     */
    @Deprecated
    public static ChatBannerBottomBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding found for this layout id being a ChatBannerBottomBinding.
        return (ChatBannerBottomBinding) bind(component, view, R.layout.chat_banner_bottom);
    }
}
