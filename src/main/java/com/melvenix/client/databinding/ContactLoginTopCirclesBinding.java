/*
 * Gives typed factories for the contact_login_top_circles layout. The inflate and bind overloads
 * without a component first fetch DataBindingUtil's default component. They then forward to the
 * deprecated forms, which pass the layout id to ViewDataBinding.inflateInternal or to
 * ViewDataBinding's static bind.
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
 * Binding of the contact_login_top_circles layout.
 */
public abstract class ContactLoginTopCirclesBinding extends ViewDataBinding {
    /**
     * Protected so only subclasses build it; the local field count goes unchanged to
     * ViewDataBinding, which sizes its field tracking from it.
     */
    protected ContactLoginTopCirclesBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the inflated view is not
     * added to it.
     */
    @NonNull
    public static ContactLoginTopCirclesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ContactLoginTopCirclesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ContactLoginTopCirclesBinding>inflateInternal(inflater, R.layout.contact_login_top_circles, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the root view gets no layout parameters from a container and stays
     * detached.
     */
    @NonNull
    public static ContactLoginTopCirclesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ContactLoginTopCirclesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ContactLoginTopCirclesBinding>inflateInternal(inflater, R.layout.contact_login_top_circles, null, false, component);
    }

    /**
     * Wraps a view already inflated elsewhere instead of inflating a new one.
     */
    public static ContactLoginTopCirclesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a contact_login_top_circles layout, or the mapper throws.
     */
    @Deprecated
    public static ContactLoginTopCirclesBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding created for this layout id extends this class.
        return (ContactLoginTopCirclesBinding) bind(component, view, R.layout.contact_login_top_circles);
    }
}
