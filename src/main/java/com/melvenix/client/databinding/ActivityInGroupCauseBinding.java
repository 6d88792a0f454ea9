/*
 * Gives the activity_in_group_cause layout a data-binding type that declares no named views. Every
 * inflate overload ends in ViewDataBinding.inflateInternal and every bind overload ends in the
 * library's bind, both keyed by R.layout.activity_in_group_cause, so the library decides which
 * concrete subclass comes back. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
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
 * Binding of the activity_in_group_cause layout.
 */
public abstract class ActivityInGroupCauseBinding extends ViewDataBinding {
    /**
     * The count is the number of local fields the subclass observes; this type adds no state of
     * its own.
     */
    protected ActivityInGroupCauseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActivityInGroupCauseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is true and root is non-null, the inflated view is added to root, and
        // root also supplies its layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityInGroupCauseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityInGroupCauseBinding>inflateInternal(inflater, R.layout.activity_in_group_cause, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityInGroupCauseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityInGroupCauseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attach false leaves the view detached and without layout params taken
        // from a parent.
        return ViewDataBinding.<ActivityInGroupCauseBinding>inflateInternal(inflater, R.layout.activity_in_group_cause, null, false, component);
    }

    public static ActivityInGroupCauseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_in_group_cause layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityInGroupCauseBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityInGroupCauseBinding) bind(component, view, R.layout.activity_in_group_cause);
    }
}
