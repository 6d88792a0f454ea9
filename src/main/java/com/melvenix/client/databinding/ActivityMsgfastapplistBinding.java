/*
 * Wraps the activity_msgfastapplist layout in a data-binding type with no view fields. The inflate
 * overloads route to ViewDataBinding.inflateInternal and the bind overloads to the library's bind,
 * each passing R.layout.activity_msgfastapplist, so the concrete subclass returned is chosen by
 * the library. Forms without a component substitute DataBindingUtil.getDefaultComponent().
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
 * Binding of the activity_msgfastapplist layout.
 */
public abstract class ActivityMsgfastapplistBinding extends ViewDataBinding {
    /**
     * The field count comes from the subclass and tells the base how many local fields it
     * observes; nothing else is stored here.
     */
    protected ActivityMsgfastapplistBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActivityMsgfastapplistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true and a non-null root, root receives the inflated view; root also
        // provides its layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityMsgfastapplistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityMsgfastapplistBinding>inflateInternal(inflater, R.layout.activity_msgfastapplist, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMsgfastapplistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMsgfastapplistBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the returned root is detached and has no parent-derived
        // layout params.
        return ViewDataBinding.<ActivityMsgfastapplistBinding>inflateInternal(inflater, R.layout.activity_msgfastapplist, null, false, component);
    }

    public static ActivityMsgfastapplistBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_msgfastapplist layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityMsgfastapplistBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityMsgfastapplistBinding) bind(component, view, R.layout.activity_msgfastapplist);
    }
}
