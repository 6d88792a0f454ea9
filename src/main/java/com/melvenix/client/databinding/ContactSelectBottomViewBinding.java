/*
 * Exposes static factories that inflate or attach the contact_select_bottom_view layout as this
 * binding type. Each call without a component looks up DataBindingUtil's default component and
 * delegates to a deprecated overload. That overload hands the layout id to ViewDataBinding, which
 * builds the concrete binding.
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
 * Binding of the contact_select_bottom_view layout.
 */
public abstract class ContactSelectBottomViewBinding extends ViewDataBinding {
    /**
     * Only subclasses call this; the field count is passed through so ViewDataBinding can allocate
     * listeners for observed fields.
     */
    protected ContactSelectBottomViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * A null root gives the inflated view no layout parameters; attachToRoot true adds it to root
     * as well.
     */
    @NonNull
    public static ContactSelectBottomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ContactSelectBottomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ContactSelectBottomViewBinding>inflateInternal(inflater, R.layout.contact_select_bottom_view, root, attachToRoot, component);
    }

    /**
     * Same as inflating with a null root and attachToRoot false, through the two-argument form.
     */
    @NonNull
    public static ContactSelectBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ContactSelectBottomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ContactSelectBottomViewBinding>inflateInternal(inflater, R.layout.contact_select_bottom_view, null, false, component);
    }

    public static ContactSelectBottomViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a contact_select_bottom_view layout, or the mapper throws.
     */
    @Deprecated
    public static ContactSelectBottomViewBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the generic binding returned for this layout id, so a different layout's view
        // fails here or in the mapper.
        return (ContactSelectBottomViewBinding) bind(component, view, R.layout.contact_select_bottom_view);
    }
}
