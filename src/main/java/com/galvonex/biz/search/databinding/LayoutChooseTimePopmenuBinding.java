/*
 * Gives static ways to get a LayoutChooseTimePopmenuBinding for the layout_choose_time_popmenu
 * layout, either by inflating it fresh or by binding a view already inflated from it. Each
 * overload without a component argument looks up DataBindingUtil's default component and forwards
 * to its deprecated counterpart. That counterpart hands R.layout.layout_choose_time_popmenu to
 * ViewDataBinding's inflateInternal or bind and returns the result as this type.
 */
package com.galvonex.biz.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.biz.search.R;

/**
 * Binding of the layout_choose_time_popmenu layout.
 */
public abstract class LayoutChooseTimePopmenuBinding extends ViewDataBinding {
    /**
     * The local field count is passed through unchanged; ViewDataBinding uses it to size the slots
     * for the fields it observes.
     */
    protected LayoutChooseTimePopmenuBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutChooseTimePopmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is null unless one was set through DataBindingUtil, and the
        // four-argument overload accepts null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutChooseTimePopmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutChooseTimePopmenuBinding>inflateInternal(inflater, R.layout.layout_choose_time_popmenu, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutChooseTimePopmenuBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the returned root is detached and the caller must add it to a
        // view hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutChooseTimePopmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutChooseTimePopmenuBinding>inflateInternal(inflater, R.layout.layout_choose_time_popmenu, null, false, component);
    }

    public static LayoutChooseTimePopmenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_choose_time_popmenu layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutChooseTimePopmenuBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutChooseTimePopmenuBinding) bind(component, view, R.layout.layout_choose_time_popmenu);
    }
}
