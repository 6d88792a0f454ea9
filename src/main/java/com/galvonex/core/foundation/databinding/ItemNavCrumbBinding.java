/*
 * Entry points for the item_nav_crumb layout. The inflate and bind overloads without a component
 * fill in DataBindingUtil's default component and forward to the deprecated forms. Those forms
 * pass R.layout.item_nav_crumb to ViewDataBinding's inflateInternal or bind and cast the result to
 * this type.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

/**
 * Binding of the item_nav_crumb layout.
 */
public abstract class ItemNavCrumbBinding extends ViewDataBinding {
    /**
     * Subclasses pass the component, root view and number of observed local fields straight to
     * ViewDataBinding.
     */
    protected ItemNavCrumbBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemNavCrumbBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemNavCrumbBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The layout is inflated into root, and attached to it only when attachToRoot is true.
        return ViewDataBinding.<ItemNavCrumbBinding>inflateInternal(inflater, R.layout.item_nav_crumb, root, attachToRoot, component);
    }

    @NonNull
    public static ItemNavCrumbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemNavCrumbBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the root's layout_ attributes are not resolved against one, and the view
        // is left unattached.
        return ViewDataBinding.<ItemNavCrumbBinding>inflateInternal(inflater, R.layout.item_nav_crumb, null, false, component);
    }

    public static ItemNavCrumbBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_nav_crumb layout, or the mapper throws.
     */
    @Deprecated
    public static ItemNavCrumbBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects the mapper to return a binding of this layout's type for the given
        // view.
        return (ItemNavCrumbBinding) bind(component, view, R.layout.item_nav_crumb);
    }
}
