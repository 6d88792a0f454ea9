/*
 * Supplies the factory methods for the layout_leader_item_tow_new binding. Inflation and binding
 * each have a short overload that adds DataBindingUtil's default component. Each also has a
 * deprecated overload that passes this layout's resource id on to ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind. The abstract class keeps no fields; its constructor only forwards to
 * ViewDataBinding.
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
 * Binding of the layout_leader_item_tow_new layout.
 */
public abstract class LayoutLeaderItemTowNewBinding extends ViewDataBinding {
    protected LayoutLeaderItemTowNewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutLeaderItemTowNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // root may be null; then attachToRoot has no parent to attach to.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutLeaderItemTowNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The layout id fixed here is what lets inflateInternal build the matching binding
        // subclass.
        return ViewDataBinding.<LayoutLeaderItemTowNewBinding>inflateInternal(inflater, R.layout.layout_leader_item_tow_new, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutLeaderItemTowNewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no ViewGroup given, the view is inflated without a parent and is not attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutLeaderItemTowNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutLeaderItemTowNewBinding>inflateInternal(inflater, R.layout.layout_leader_item_tow_new, null, false, component);
    }

    public static LayoutLeaderItemTowNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_leader_item_tow_new layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutLeaderItemTowNewBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding's static bind(Object, View, int) is the target here, picked by argument
        // order, and its result is cast to this type.
        return (LayoutLeaderItemTowNewBinding) bind(component, view, R.layout.layout_leader_item_tow_new);
    }
}
