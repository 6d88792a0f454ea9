/*
 * Offers typed inflate and bind methods for the xt_nav_org_empty layout using the data binding
 * library. The plain overloads look up DataBindingUtil.getDefaultComponent() and call the
 * deprecated overloads with it. Those overloads pass the xt_nav_org_empty layout id either to
 * inflateInternal for fresh inflation or to the inherited bind for an existing view. The concrete
 * subclass returned comes from the library's mapper.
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
 * Binding of the xt_nav_org_empty layout.
 */
public abstract class XtNavOrgEmptyBinding extends ViewDataBinding {
    /**
     * Passes the local field count through to ViewDataBinding; the implementation passes 0.
     */
    protected XtNavOrgEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static XtNavOrgEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static XtNavOrgEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot follow LayoutInflater.inflate semantics; the binding is mapped
        // from the inflated root.
        return ViewDataBinding.<XtNavOrgEmptyBinding>inflateInternal(inflater, R.layout.xt_nav_org_empty, root, attachToRoot, component);
    }

    @NonNull
    public static XtNavOrgEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static XtNavOrgEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent or attachment; the caller places the returned root.
        return ViewDataBinding.<XtNavOrgEmptyBinding>inflateInternal(inflater, R.layout.xt_nav_org_empty, null, false, component);
    }

    public static XtNavOrgEmptyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a xt_nav_org_empty layout, or the mapper throws.
     */
    @Deprecated
    public static XtNavOrgEmptyBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds when the mapper resolves this layout id to an XtNavOrgEmptyBinding
        // subclass.
        return (XtNavOrgEmptyBinding) bind(component, view, R.layout.xt_nav_org_empty);
    }
}
