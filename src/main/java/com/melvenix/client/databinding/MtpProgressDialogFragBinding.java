/*
 * Gives the mtp_progress_dialog_frag layout a typed binding that holds a single model variable.
 * Each inflate or bind overload without a component argument fetches DataBindingUtil's default
 * component and forwards to its deprecated counterpart. That counterpart has ViewDataBinding
 * either inflate the layout or map an existing view. The concrete subclass implements setModel,
 * and getModel reads the stored value back.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.ui.viewmodel.MtpProgressDialogModel;
import com.melvenix.client.R;

/**
 * Binding of the mtp_progress_dialog_frag layout.
 */
public abstract class MtpProgressDialogFragBinding extends ViewDataBinding {
    @Bindable
    protected MtpProgressDialogModel mModel;

    /**
     * _localFieldCount is how many observable fields ViewDataBinding tracks for this binding; the
     * subclass passes 0.
     */
    protected MtpProgressDialogFragBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(@Nullable MtpProgressDialogModel model);

    /**
     * Returns whatever setModel last stored, or null if it was never called or was given null.
     */
    @Nullable
    public MtpProgressDialogModel getModel() {
        return mModel;
    }

    @NonNull
    public static MtpProgressDialogFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MtpProgressDialogFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When root is not null it supplies the inflated view's layout parameters; attachToRoot
        // decides whether the view is also added to it.
        return ViewDataBinding.<MtpProgressDialogFragBinding>inflateInternal(inflater, R.layout.mtp_progress_dialog_frag, root, attachToRoot, component);
    }

    @NonNull
    public static MtpProgressDialogFragBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MtpProgressDialogFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Without a parent the view is created detached and gets no layout parameters from one.
        return ViewDataBinding.<MtpProgressDialogFragBinding>inflateInternal(inflater, R.layout.mtp_progress_dialog_frag, null, false, component);
    }

    public static MtpProgressDialogFragBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a mtp_progress_dialog_frag layout, or the mapper throws.
     */
    @Deprecated
    public static MtpProgressDialogFragBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding's bind returns the base type, hence the cast.
        return (MtpProgressDialogFragBinding) bind(component, view, R.layout.mtp_progress_dialog_frag);
    }
}
