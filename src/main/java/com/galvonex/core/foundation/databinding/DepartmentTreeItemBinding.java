/*
 * Declares the data-binding type for the department_tree_item layout, holding three text views and
 * a LinearLayout. Callers obtain an instance only through the static inflate and bind methods.
 * Those methods add DataBindingUtil's default component when none is passed and let
 * ViewDataBinding inflate or map the layout with this id. The returned binding keeps the four
 * views, so they need not be searched for again.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

/**
 * Binding of the department_tree_item layout.
 */
public abstract class DepartmentTreeItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView primaryText;

    @NonNull
    public final LinearLayout itemLayout;

    @NonNull
    public final TextView secondaryText;

    @NonNull
    public final TextView tvShowDivide;

    /**
     * Stores the four views in parameter order. primaryText, secondaryText and tvShowDivide share
     * a type, so an order mistake would still compile.
     */
    protected DepartmentTreeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView primaryText,
            LinearLayout itemLayout,
            TextView secondaryText,
            TextView tvShowDivide) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryText = primaryText;
        this.itemLayout = itemLayout;
        this.secondaryText = secondaryText;
        this.tvShowDivide = tvShowDivide;
    }

    @NonNull
    public static DepartmentTreeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Keeps the caller's attach choice and only adds the default component before delegating.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DepartmentTreeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout with this id and returns the binding built for it,
        // typed by the generic argument.
        return ViewDataBinding.<DepartmentTreeItemBinding>inflateInternal(inflater, R.layout.department_tree_item, root, attachToRoot, component);
    }

    @NonNull
    public static DepartmentTreeItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, through the overload just below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DepartmentTreeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false for attach, so the new root is left for the caller to
        // place.
        return ViewDataBinding.<DepartmentTreeItemBinding>inflateInternal(inflater, R.layout.department_tree_item, null, false, component);
    }

    public static DepartmentTreeItemBinding bind(@NonNull View view) {
        // Fetches the default component, then binds through the deprecated overload.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a department_tree_item layout, or the mapper throws.
     */
    @Deprecated
    public static DepartmentTreeItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (DepartmentTreeItemBinding) bind(component, view, R.layout.department_tree_item);
    }
}
