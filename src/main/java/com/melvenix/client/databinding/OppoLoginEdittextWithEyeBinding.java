/*
 * Gives the entry points for binding the oppo_login_edittext_with_eye layout, either by inflating
 * it or by wrapping a view already inflated from it. All inflate overloads end in
 * ViewDataBinding.inflateInternal with this layout's id, and both bind overloads end in
 * ViewDataBinding.bind with that id. Forms without a component argument supply DataBindingUtil's
 * default component. The returned binding is whatever subclass the mapper creates for the layout,
 * cast to this abstract type.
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
 * Binding of the oppo_login_edittext_with_eye layout.
 */
public abstract class OppoLoginEdittextWithEyeBinding extends ViewDataBinding {
    /**
     * The field count is handed to ViewDataBinding unchanged; the subclass decides how many
     * observable fields it tracks.
     */
    protected OppoLoginEdittextWithEyeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static OppoLoginEdittextWithEyeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // If attachToRoot is false, the inflated view is not added to root, and root only provides
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static OppoLoginEdittextWithEyeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<OppoLoginEdittextWithEyeBinding>inflateInternal(inflater, R.layout.oppo_login_edittext_with_eye, root, attachToRoot, component);
    }

    @NonNull
    public static OppoLoginEdittextWithEyeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OppoLoginEdittextWithEyeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing no parent yields a detached view whose layout attributes have no container to
        // resolve against.
        return ViewDataBinding.<OppoLoginEdittextWithEyeBinding>inflateInternal(inflater, R.layout.oppo_login_edittext_with_eye, null, false, component);
    }

    public static OppoLoginEdittextWithEyeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a oppo_login_edittext_with_eye layout, or the mapper throws.
     */
    @Deprecated
    public static OppoLoginEdittextWithEyeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the mapper returns this layout's binding for the view.
        return (OppoLoginEdittextWithEyeBinding) bind(component, view, R.layout.oppo_login_edittext_with_eye);
    }
}
