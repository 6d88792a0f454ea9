/*
 * Declares the typed binding for collection_chat_top_banner and the static factories that produce
 * it. Every inflate overload ends in inflateInternal with R.layout.collection_chat_top_banner, and
 * every bind overload ends in the base bind with the same id. The overloads without a component
 * substitute DataBindingUtil.getDefaultComponent(), and the others are marked deprecated.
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
 * Binding of the collection_chat_top_banner layout.
 */
public abstract class CollectionChatTopBannerBinding extends ViewDataBinding {
    /**
     * A subclass passes its count of observable fields so the base class can size its listeners.
     */
    protected CollectionChatTopBannerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static CollectionChatTopBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // A non-null root with attachToRoot false gives the view root's layout params without
        // adding it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CollectionChatTopBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and has the mapper create the matching binding.
        return ViewDataBinding.<CollectionChatTopBannerBinding>inflateInternal(inflater, R.layout.collection_chat_top_banner, root, attachToRoot, component);
    }

    @NonNull
    public static CollectionChatTopBannerBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards to the deprecated overload, which inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CollectionChatTopBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Without a parent, the root element's layout params are dropped and the view stays
        // detached.
        return ViewDataBinding.<CollectionChatTopBannerBinding>inflateInternal(inflater, R.layout.collection_chat_top_banner, null, false, component);
    }

    public static CollectionChatTopBannerBinding bind(@NonNull View view) {
        // Binds an existing view with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a collection_chat_top_banner layout, or the mapper throws.
     */
    @Deprecated
    public static CollectionChatTopBannerBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the mapper returning a subclass of this type for this layout id.
        return (CollectionChatTopBannerBinding) bind(component, view, R.layout.collection_chat_top_banner);
    }
}
