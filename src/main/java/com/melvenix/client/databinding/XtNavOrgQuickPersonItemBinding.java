/*
 * Exposes typed inflate and bind methods for the xt_nav_org_quick_person_item layout through the
 * data binding library. Each overload lacking a component argument obtains
 * DataBindingUtil.getDefaultComponent() and forwards to the deprecated overload that accepts one.
 * The deprecated overloads pass the xt_nav_org_quick_person_item layout id to inflateInternal or
 * to the inherited bind. The mapper then supplies the concrete subclass that the caller receives.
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
 * Binding of the xt_nav_org_quick_person_item layout.
 */
public abstract class XtNavOrgQuickPersonItemBinding extends ViewDataBinding {
    /**
     * The count of observed local fields is forwarded to ViewDataBinding unchanged; the
     * implementation passes 0.
     */
    protected XtNavOrgQuickPersonItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static XtNavOrgQuickPersonItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Supplies the default component, otherwise identical to the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static XtNavOrgQuickPersonItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflates the layout by id; root gives layout parameters and becomes the parent only when
        // attachToRoot is true.
        return ViewDataBinding.<XtNavOrgQuickPersonItemBinding>inflateInternal(inflater, R.layout.xt_nav_org_quick_person_item, root, attachToRoot, component);
    }

    @NonNull
    public static XtNavOrgQuickPersonItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static XtNavOrgQuickPersonItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Detached inflation with no parent; the caller must attach the returned root.
        return ViewDataBinding.<XtNavOrgQuickPersonItemBinding>inflateInternal(inflater, R.layout.xt_nav_org_quick_person_item, null, false, component);
    }

    public static XtNavOrgQuickPersonItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a xt_nav_org_quick_person_item layout, or the mapper throws.
     */
    @Deprecated
    public static XtNavOrgQuickPersonItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Works only if the mapper returns an XtNavOrgQuickPersonItemBinding subclass for this
        // layout id, since the cast would fail otherwise.
        return (XtNavOrgQuickPersonItemBinding) bind(component, view, R.layout.xt_nav_org_quick_person_item);
    }
}
