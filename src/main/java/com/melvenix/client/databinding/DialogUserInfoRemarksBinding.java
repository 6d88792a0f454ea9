/*
 * Gives a binding type for the dialog_user_info_remarks layout with no view fields, leaving only
 * the root held by ViewDataBinding. Static factories inflate the layout or attach to a tree that
 * is already inflated. Forms without a component argument fetch DataBindingUtil's default
 * component and forward to the deprecated forms, which pass the dialog_user_info_remarks layout id
 * to ViewDataBinding.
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
 * Binding of the dialog_user_info_remarks layout.
 */
public abstract class DialogUserInfoRemarksBinding extends ViewDataBinding {
    /**
     * Only the root and the count of observed local fields come in, as there are no view fields.
     */
    protected DialogUserInfoRemarksBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * A null root makes attachToRoot meaningless, and the root then receives no parent layout
     * params.
     */
    @NonNull
    public static DialogUserInfoRemarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogUserInfoRemarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The cast depends on dialog_user_info_remarks mapping to this binding type.
        return ViewDataBinding.<DialogUserInfoRemarksBinding>inflateInternal(inflater, R.layout.dialog_user_info_remarks, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, leaving attachment and layout params to the caller.
     */
    @NonNull
    public static DialogUserInfoRemarksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogUserInfoRemarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // null and false mean nothing is attached and no parent params apply.
        return ViewDataBinding.<DialogUserInfoRemarksBinding>inflateInternal(inflater, R.layout.dialog_user_info_remarks, null, false, component);
    }

    /**
     * Wraps an existing dialog_user_info_remarks tree; no new views are created.
     */
    public static DialogUserInfoRemarksBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_user_info_remarks layout, or the mapper throws.
     */
    @Deprecated
    public static DialogUserInfoRemarksBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the general result of the base bind, relying on the layout id passed here.
        return (DialogUserInfoRemarksBinding) bind(component, view, R.layout.dialog_user_info_remarks);
    }
}
