/*
 * Abstract binding type for item_user_option, with no view fields of its own and only static
 * factories. Overloads without a component fetch DataBindingUtil's process-wide default component
 * and pass it on. The deprecated overloads hand the component to inflateInternal, which inflates
 * the layout and returns the binding mapped to it, or to bind, which builds one for an existing
 * view.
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
 * Binding of the item_user_option layout.
 */
public abstract class ItemUserOptionBinding extends ViewDataBinding {
    /**
     * _localFieldCount is the number of observable fields the subclass tracks. It is passed up
     * unchanged.
     */
    protected ItemUserOptionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemUserOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemUserOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With a null root nothing is attached, whatever attachToRoot says.
        return ViewDataBinding.<ItemUserOptionBinding>inflateInternal(inflater, R.layout.item_user_option, root, attachToRoot, component);
    }

    @NonNull
    public static ItemUserOptionBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is null unless one has been set, and it is passed through as is.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemUserOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root comes back detached.
        return ViewDataBinding.<ItemUserOptionBinding>inflateInternal(inflater, R.layout.item_user_option, null, false, component);
    }

    public static ItemUserOptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_user_option layout, or the mapper throws.
     */
    @Deprecated
    public static ItemUserOptionBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the mapper which binding class to build for this view.
        return (ItemUserOptionBinding) bind(component, view, R.layout.item_user_option);
    }
}
