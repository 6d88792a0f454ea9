/*
 * Supplies the static entry points for tip_show_preinstall_org bindings. inflate creates a new
 * view tree from R.layout.tip_show_preinstall_org through ViewDataBinding.inflateInternal, with or
 * without a parent, and bind maps a tree that already exists. Component-free overloads supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated forms. Every path casts the
 * result to this abstract type.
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
 * Binding of the tip_show_preinstall_org layout.
 */
public abstract class TipShowPreinstallOrgBinding extends ViewDataBinding {
    protected TipShowPreinstallOrgBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // The constructor passes its arguments straight to ViewDataBinding; the local field count
        // sizes the observer slots the base class keeps.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static TipShowPreinstallOrgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // If attachToRoot is false, root only provides layout parameters and the inflated tree is
        // left unattached.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static TipShowPreinstallOrgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<TipShowPreinstallOrgBinding>inflateInternal(inflater, R.layout.tip_show_preinstall_org, root, attachToRoot, component);
    }

    @NonNull
    public static TipShowPreinstallOrgBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent available, the returned tree is detached and must be placed by the
        // caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TipShowPreinstallOrgBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<TipShowPreinstallOrgBinding>inflateInternal(inflater, R.layout.tip_show_preinstall_org, null, false, component);
    }

    public static TipShowPreinstallOrgBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a tip_show_preinstall_org layout, or the mapper throws.
     */
    @Deprecated
    public static TipShowPreinstallOrgBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects which layout the base class checks the view against; the returned
        // ViewDataBinding is cast to this type.
        return (TipShowPreinstallOrgBinding) bind(component, view, R.layout.tip_show_preinstall_org);
    }
}
