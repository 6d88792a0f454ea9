/*
 * Declares the data-binding type for the layout_disturb_select_workday layout, with no view fields
 * beyond the root that the base class holds. The inflate overloads hand the layout id to
 * ViewDataBinding.inflateInternal, while the bind overloads map an already inflated view. The
 * component-free overloads pass DataBindingUtil.getDefaultComponent() to the deprecated forms,
 * which do the work.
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
 * Binding of the layout_disturb_select_workday layout.
 */
public abstract class LayoutDisturbSelectWorkdayBinding extends ViewDataBinding {
    /**
     * Protected, so construction goes through a subclass; _localFieldCount sizes the base class's
     * tracking of observable fields.
     */
    protected LayoutDisturbSelectWorkdayBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutDisturbSelectWorkdayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Passing true attaches the inflated view to root; passing false still lets root provide
        // layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutDisturbSelectWorkdayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutDisturbSelectWorkdayBinding>inflateInternal(inflater, R.layout.layout_disturb_select_workday, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutDisturbSelectWorkdayBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, layout params on the layout's root element are not
        // applied here.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutDisturbSelectWorkdayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutDisturbSelectWorkdayBinding>inflateInternal(inflater, R.layout.layout_disturb_select_workday, null, false, component);
    }

    public static LayoutDisturbSelectWorkdayBinding bind(@NonNull View view) {
        // Falls back to the default component, matching the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_disturb_select_workday layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutDisturbSelectWorkdayBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutDisturbSelectWorkdayBinding) bind(component, view, R.layout.layout_disturb_select_workday);
    }
}
