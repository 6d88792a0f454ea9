/*
 * Abstract data-binding type for the item_portal layout that declares no view fields. The inflate
 * overloads inflate the layout through ViewDataBinding.inflateInternal, the bind overloads wrap an
 * existing view by the same layout id, and each two-step form only inserts DataBindingUtil's
 * default component before delegating.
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
 * Binding of the item_portal layout.
 */
public abstract class ItemPortalBinding extends ViewDataBinding {
    /**
     * The protected constructor lets only subclasses and this package create instances.
     */
    protected ItemPortalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemPortalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Passing getDefaultComponent keeps this path in step with the bind overloads, which use
        // the same component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemPortalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemPortalBinding>inflateInternal(inflater, R.layout.item_portal, root, attachToRoot, component);
    }

    @NonNull
    public static ItemPortalBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with a null parent and no attachment.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemPortalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemPortalBinding>inflateInternal(inflater, R.layout.item_portal, null, false, component);
    }

    public static ItemPortalBinding bind(@NonNull View view) {
        // Useful when the view was inflated without this class; the lookup and cast happen in the
        // overload below.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_portal layout, or the mapper throws.
     */
    @Deprecated
    public static ItemPortalBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemPortalBinding) bind(component, view, R.layout.item_portal);
    }
}
