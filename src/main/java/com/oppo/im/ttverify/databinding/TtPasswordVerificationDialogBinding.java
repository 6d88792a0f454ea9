/*
 * Provides the ways to obtain a binding of the tt_password_verification_dialog layout. The inflate
 * forms build the view tree from the layout, and the bind forms wrap a root view that already
 * exists. Each short form fills in DataBindingUtil's default component and delegates to its
 * deprecated overload, which hands the layout id to ViewDataBinding. The class declares no view
 * fields, so a caller gets only the root through the binding.
 */
package com.oppo.im.ttverify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttverify.R;

/**
 * Binding of the tt_password_verification_dialog layout.
 */
public abstract class TtPasswordVerificationDialogBinding extends ViewDataBinding {
    /**
     * _localFieldCount is the number of observed fields the binding tracks; the implementing class
     * passes 0.
     */
    protected TtPasswordVerificationDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static TtPasswordVerificationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // root supplies the layout params for the inflated view; with attachToRoot true, the new
        // view is also added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static TtPasswordVerificationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<TtPasswordVerificationDialogBinding>inflateInternal(inflater, R.layout.tt_password_verification_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static TtPasswordVerificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Has no parent, so the view comes back detached and is not given layout params from a
        // container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TtPasswordVerificationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<TtPasswordVerificationDialogBinding>inflateInternal(inflater, R.layout.tt_password_verification_dialog, null, false, component);
    }

    public static TtPasswordVerificationDialogBinding bind(@NonNull View view) {
        // The view must already have been inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a tt_password_verification_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static TtPasswordVerificationDialogBinding bind(@NonNull View view, @Nullable Object component) {
        return (TtPasswordVerificationDialogBinding) bind(component, view, R.layout.tt_password_verification_dialog);
    }
}
