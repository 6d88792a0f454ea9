/*
 * Abstract data binding for the group invite detail item layout, with no view fields and only
 * static factories. The inflate forms without a component supply DataBindingUtil's default
 * component and call the deprecated forms. Those inflate group_invite_detail_item through
 * inflateInternal. The bind forms pass an existing view to ViewDataBinding's mapper for the same
 * layout id.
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
 * Binding of the group_invite_detail_item layout.
 */
public abstract class GroupInviteDetailItemBinding extends ViewDataBinding {
    /**
     * Forwards the component, root and observable-field count to the library without change.
     */
    protected GroupInviteDetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static GroupInviteDetailItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Adds the default component and calls the deprecated overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static GroupInviteDetailItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the view to root; false keeps it detached, with root, if any,
        // only supplying layout params.
        return ViewDataBinding.<GroupInviteDetailItemBinding>inflateInternal(inflater, R.layout.group_invite_detail_item, root, attachToRoot, component);
    }

    @NonNull
    public static GroupInviteDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroupInviteDetailItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent and no attach, so the caller must place the returned view.
        return ViewDataBinding.<GroupInviteDetailItemBinding>inflateInternal(inflater, R.layout.group_invite_detail_item, null, false, component);
    }

    public static GroupInviteDetailItemBinding bind(@NonNull View view) {
        // Uses the default component to wrap an already inflated view.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a group_invite_detail_item layout, or the mapper throws.
     */
    @Deprecated
    public static GroupInviteDetailItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves to ViewDataBinding's static bind, whose first argument is the component, not to
        // this method.
        return (GroupInviteDetailItemBinding) bind(component, view, R.layout.group_invite_detail_item);
    }
}
