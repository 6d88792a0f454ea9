/*
 * Abstract binding for the department_select_layout layout, exposing no views beyond the root.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and both
 * bind overloads end in the library's bind mapper. The forms without a component argument fill in
 * DataBindingUtil's default one. The concrete binding object comes from that mapper, not from this
 * class.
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
 * Binding of the department_select_layout layout.
 */
public abstract class DepartmentSelectLayoutBinding extends ViewDataBinding {
    /**
     * Subclasses pass their local field count straight through; this type declares no fields of
     * its own.
     */
    protected DepartmentSelectLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static DepartmentSelectLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot false the new view is not added to root, though root can still supply
        // its layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DepartmentSelectLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DepartmentSelectLayoutBinding>inflateInternal(inflater, R.layout.department_select_layout, root, attachToRoot, component);
    }

    @NonNull
    public static DepartmentSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DepartmentSelectLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the view comes back detached and without parent layout params.
        return ViewDataBinding.<DepartmentSelectLayoutBinding>inflateInternal(inflater, R.layout.department_select_layout, null, false, component);
    }

    public static DepartmentSelectLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a department_select_layout layout, or the mapper throws.
     */
    @Deprecated
    public static DepartmentSelectLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (DepartmentSelectLayoutBinding) bind(component, view, R.layout.department_select_layout);
    }
}
