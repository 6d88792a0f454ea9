/*
 * Binding for the activity_group_invite_detail layout. It exposes no view fields, only the root
 * through getRoot(). Its static factories inflate R.layout.activity_group_invite_detail through
 * ViewDataBinding.inflateInternal, or attach to an existing root through the base bind. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent().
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
 * Binding of the activity_group_invite_detail layout.
 */
public abstract class ActivityGroupInviteDetailBinding extends ViewDataBinding {
    /**
     * Takes no view arguments, since the layout yields no id-bearing views to hold. The subclass
     * passes 0 as the local field count.
     */
    protected ActivityGroupInviteDetailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * attachToRoot true adds the inflated root to the given parent before returning; false only
     * borrows the parent's layout params.
     */
    @NonNull
    public static ActivityGroupInviteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityGroupInviteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityGroupInviteDetailBinding>inflateInternal(inflater, R.layout.activity_group_invite_detail, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityGroupInviteDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, by way of the deprecated component
        // overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityGroupInviteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityGroupInviteDetailBinding>inflateInternal(inflater, R.layout.activity_group_invite_detail, null, false, component);
    }

    /**
     * For a root already inflated from this layout; the result's only view access is getRoot().
     */
    public static ActivityGroupInviteDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_group_invite_detail layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityGroupInviteDetailBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityGroupInviteDetailBinding) bind(component, view, R.layout.activity_group_invite_detail);
    }
}
