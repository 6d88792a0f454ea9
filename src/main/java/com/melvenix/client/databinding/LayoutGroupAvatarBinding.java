/*
 * Creates or attaches the typed binding for the layout_group_avatar layout. The overloads without
 * a component argument supply DataBindingUtil's default component and forward to the deprecated
 * ones. Those hand this layout's resource id to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. No view fields are declared, so a subclass only passes the component, root
 * view and observed-field count up.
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
 * Binding of the layout_group_avatar layout.
 */
public abstract class LayoutGroupAvatarBinding extends ViewDataBinding {
    /**
     * The count is the number of observable fields the subclass watches; the shown implementation
     * passes 0.
     */
    protected LayoutGroupAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutGroupAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutGroupAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutGroupAvatarBinding>inflateInternal(inflater, R.layout.layout_group_avatar, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutGroupAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutGroupAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false mean the new view is attached nowhere, so the caller adds
        // getRoot() to a hierarchy.
        return ViewDataBinding.<LayoutGroupAvatarBinding>inflateInternal(inflater, R.layout.layout_group_avatar, null, false, component);
    }

    public static LayoutGroupAvatarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_group_avatar layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutGroupAvatarBinding bind(@NonNull View view, @Nullable Object component) {
        // Argument order makes this call ViewDataBinding's static bind(Object, View, int), so it
        // does not come back to this overload.
        return (LayoutGroupAvatarBinding) bind(component, view, R.layout.layout_group_avatar);
    }
}
