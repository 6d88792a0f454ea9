/*
 * Provides typed inflate and bind entry points for the search_in_group_quick_layout layout. The
 * inflate overloads reach ViewDataBinding.inflateInternal with that layout id. The bind overloads
 * reach the base mapping by the same id and cast the result. Each variant without a component
 * argument fills in DataBindingUtil.getDefaultComponent() and forwards to the deprecated variant,
 * so all paths share the deprecated bodies.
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
 * Binding of the search_in_group_quick_layout layout.
 */
public abstract class SearchInGroupQuickLayoutBinding extends ViewDataBinding {
    /**
     * Passes the local field count through unchanged; SearchInGroupQuickLayoutBindingImpl gives
     * zero.
     */
    protected SearchInGroupQuickLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static SearchInGroupQuickLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // If attachToRoot is true, the new view becomes a child of root; otherwise root only
        // shapes its layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static SearchInGroupQuickLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The generic argument types the result, so no cast is needed here.
        return ViewDataBinding.<SearchInGroupQuickLayoutBinding>inflateInternal(inflater, R.layout.search_in_group_quick_layout, root, attachToRoot, component);
    }

    @NonNull
    public static SearchInGroupQuickLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchInGroupQuickLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The result has no parent, and the top view's layout_ attributes are not resolved because
        // no parent is supplied.
        return ViewDataBinding.<SearchInGroupQuickLayoutBinding>inflateInternal(inflater, R.layout.search_in_group_quick_layout, null, false, component);
    }

    /**
     * Binds a view that is already inflated; no new view is created.
     */
    public static SearchInGroupQuickLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a search_in_group_quick_layout layout, or the mapper throws.
     */
    @Deprecated
    public static SearchInGroupQuickLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves to ViewDataBinding.bind(Object, View, int), whose three parameters match no
        // overload of this class, so there is no recursion; the cast narrows the returned
        // ViewDataBinding.
        return (SearchInGroupQuickLayoutBinding) bind(component, view, R.layout.search_in_group_quick_layout);
    }
}
