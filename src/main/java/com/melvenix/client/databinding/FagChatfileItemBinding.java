/*
 * Provides typed entry points that inflate the fag_chatfile_item layout, or attach to one, as a
 * binding. Overloads without a component argument supply DataBindingUtil.getDefaultComponent() and
 * forward to the deprecated forms. Those pass the layout id to ViewDataBinding and cast what it
 * returns to this type.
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
 * Binding of the fag_chatfile_item layout.
 */
public abstract class FagChatfileItemBinding extends ViewDataBinding {
    /**
     * Forwards the observed-field count unchanged; the concrete subclass passes 0.
     */
    protected FagChatfileItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * When attachToRoot is false, root only provides layout parameters; a null root provides none.
     */
    @NonNull
    public static FagChatfileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagChatfileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagChatfileItemBinding>inflateInternal(inflater, R.layout.fag_chatfile_item, root, attachToRoot, component);
    }

    /**
     * Inflates with a null parent and no attach, so the root has no parent-derived layout
     * parameters until a container adds it.
     */
    @NonNull
    public static FagChatfileItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagChatfileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagChatfileItemBinding>inflateInternal(inflater, R.layout.fag_chatfile_item, null, false, component);
    }

    /**
     * Binds an existing view instead of inflating; the deprecated overload below performs the
     * lookup by layout id.
     */
    public static FagChatfileItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_chatfile_item layout, or the mapper throws.
     */
    @Deprecated
    public static FagChatfileItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagChatfileItemBinding) bind(component, view, R.layout.fag_chatfile_item);
    }
}
