/*
 * Creates or attaches a binding for the ext_org_person_select_child layout, only through static
 * factories because the class is abstract. Each overload that takes no component argument calls
 * DataBindingUtil.getDefaultComponent() and forwards the result to the deprecated overload of the
 * same form. That overload supplies R.layout.ext_org_person_select_child to the ViewDataBinding
 * inflate or bind helper.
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
 * Binding of the ext_org_person_select_child layout.
 */
public abstract class ExtOrgPersonSelectChildBinding extends ViewDataBinding {
    /**
     * The last argument sets how many local fields the base class observes; the implementation in
     * this package passes zero.
     */
    protected ExtOrgPersonSelectChildBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * If attachToRoot is false, the parent lends only layout params and the caller must add the
     * returned root view itself.
     */
    @NonNull
    public static ExtOrgPersonSelectChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ExtOrgPersonSelectChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The explicit type argument gives the result type, so a layout mapped to another binding
        // class fails right at this call.
        return ViewDataBinding.<ExtOrgPersonSelectChildBinding>inflateInternal(inflater, R.layout.ext_org_person_select_child, root, attachToRoot, component);
    }

    @NonNull
    public static ExtOrgPersonSelectChildBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent gives the root no parent layout params and leaves it
        // unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ExtOrgPersonSelectChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ExtOrgPersonSelectChildBinding>inflateInternal(inflater, R.layout.ext_org_person_select_child, null, false, component);
    }

    public static ExtOrgPersonSelectChildBinding bind(@NonNull View view) {
        // Produces a binding over a view already inflated from this layout, without inflating a
        // new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a ext_org_person_select_child layout, or the mapper throws.
     */
    @Deprecated
    public static ExtOrgPersonSelectChildBinding bind(@NonNull View view, @Nullable Object component) {
        // The base helper picks the binding by layout id, and the result is narrowed to this
        // class.
        return (ExtOrgPersonSelectChildBinding) bind(component, view, R.layout.ext_org_person_select_child);
    }
}
