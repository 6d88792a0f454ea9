/*
 * Holds the static factories for the tag_chat_bottom layout. Each inflate form ends in
 * ViewDataBinding.inflateInternal with R.layout.tag_chat_bottom, and bind maps an existing view
 * against that same id. The result is cast to this abstract type, which TagChatBottomBindingImpl
 * extends. Shorter overloads fill in DataBindingUtil.getDefaultComponent() and call the deprecated
 * forms.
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
 * Binding of the tag_chat_bottom layout.
 */
public abstract class TagChatBottomBinding extends ViewDataBinding {
    protected TagChatBottomBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // The local field count passes through to ViewDataBinding; TagChatBottomBindingImpl
        // supplies 0.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static TagChatBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Layout parameters come from root when it is given; the new tree joins it only if
        // attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static TagChatBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<TagChatBottomBinding>inflateInternal(inflater, R.layout.tag_chat_bottom, root, attachToRoot, component);
    }

    @NonNull
    public static TagChatBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // The result is built without a parent and is not attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TagChatBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<TagChatBottomBinding>inflateInternal(inflater, R.layout.tag_chat_bottom, null, false, component);
    }

    public static TagChatBottomBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a tag_chat_bottom layout, or the mapper throws.
     */
    @Deprecated
    public static TagChatBottomBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id passed here is what the base class matches the view against before the
        // result is cast to this type.
        return (TagChatBottomBinding) bind(component, view, R.layout.tag_chat_bottom);
    }
}
