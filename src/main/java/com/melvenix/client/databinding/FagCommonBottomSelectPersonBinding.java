/*
 * Provides typed entry points that inflate the fag_common_bottom_select_person layout, or attach
 * to one, as a binding. Each overload without a component argument supplies
 * DataBindingUtil.getDefaultComponent() and defers to a deprecated overload. The deprecated
 * overload gives the layout id to the ViewDataBinding helpers and casts the result to this type.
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
 * Binding of the fag_common_bottom_select_person layout.
 */
public abstract class FagCommonBottomSelectPersonBinding extends ViewDataBinding {
    /**
     * Passes the number of observed fields through to ViewDataBinding; the concrete subclass
     * passes 0.
     */
    protected FagCommonBottomSelectPersonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * attachToRoot true adds the inflated view to root; false uses root only for layout
     * parameters, and a null root supplies none.
     */
    @NonNull
    public static FagCommonBottomSelectPersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagCommonBottomSelectPersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagCommonBottomSelectPersonBinding>inflateInternal(inflater, R.layout.fag_common_bottom_select_person, root, attachToRoot, component);
    }

    /**
     * Inflates detached and without a parent, so the root has no parent-based layout parameters
     * until it is placed in a container.
     */
    @NonNull
    public static FagCommonBottomSelectPersonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagCommonBottomSelectPersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagCommonBottomSelectPersonBinding>inflateInternal(inflater, R.layout.fag_common_bottom_select_person, null, false, component);
    }

    /**
     * Binds a view that is already inflated instead of making a new one; the lookup happens in the
     * deprecated overload below.
     */
    public static FagCommonBottomSelectPersonBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_common_bottom_select_person layout, or the mapper throws.
     */
    @Deprecated
    public static FagCommonBottomSelectPersonBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagCommonBottomSelectPersonBinding) bind(component, view, R.layout.fag_common_bottom_select_person);
    }
}
