/*
 * Provides typed factories for the xt_userinfo_department_item_view layout, which can be inflated
 * with or without a parent or bound to an existing root. Every non-deprecated overload supplies
 * DataBindingUtil.getDefaultComponent() and defers to a deprecated overload. Those overloads call
 * into ViewDataBinding with R.layout.xtuserinfo_department_item_view and return this abstract
 * type, so callers never need the concrete implementation.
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
 * Binding of the xtuserinfo_department_item_view layout.
 */
public abstract class XtuserinfoDepartmentItemViewBinding extends ViewDataBinding {
    protected XtuserinfoDepartmentItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // The local field count decides how many observable listeners the base class reserves.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static XtuserinfoDepartmentItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Keeps the caller's parent and attach flag and adds only the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static XtuserinfoDepartmentItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<XtuserinfoDepartmentItemViewBinding>inflateInternal(inflater, R.layout.xtuserinfo_department_item_view, root, attachToRoot, component);
    }

    @NonNull
    public static XtuserinfoDepartmentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Parentless form that supplies the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static XtuserinfoDepartmentItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent the view is built without parent layout params and is not attached.
        return ViewDataBinding.<XtuserinfoDepartmentItemViewBinding>inflateInternal(inflater, R.layout.xtuserinfo_department_item_view, null, false, component);
    }

    public static XtuserinfoDepartmentItemViewBinding bind(@NonNull View view) {
        // Reuses an existing view instead of inflating, relying on the deprecated bind to check
        // the layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a xtuserinfo_department_item_view layout, or the mapper throws.
     */
    @Deprecated
    public static XtuserinfoDepartmentItemViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (XtuserinfoDepartmentItemViewBinding) bind(component, view, R.layout.xtuserinfo_department_item_view);
    }
}
