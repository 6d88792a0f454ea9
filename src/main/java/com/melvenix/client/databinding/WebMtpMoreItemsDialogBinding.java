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
 * Binding of the web_mtp_more_items_dialog layout.
 */
public abstract class WebMtpMoreItemsDialogBinding extends ViewDataBinding {
    @NonNull
    public final View i;

    @NonNull
    public final View k;

    @NonNull
    public final View l;

    @NonNull
    public final View n;

    @NonNull
    public final View o;

    protected WebMtpMoreItemsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View i,
            View k,
            View l,
            View n,
            View o) {
        super(_bindingComponent, _root, _localFieldCount);
        this.i = i;
        this.k = k;
        this.l = l;
        this.n = n;
        this.o = o;
    }

    @NonNull
    public static WebMtpMoreItemsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static WebMtpMoreItemsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WebMtpMoreItemsDialogBinding>inflateInternal(inflater, R.layout.web_mtp_more_items_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static WebMtpMoreItemsDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WebMtpMoreItemsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<WebMtpMoreItemsDialogBinding>inflateInternal(inflater, R.layout.web_mtp_more_items_dialog, null, false, component);
    }

    public static WebMtpMoreItemsDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a web_mtp_more_items_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static WebMtpMoreItemsDialogBinding bind(@NonNull View view, @Nullable Object component) {
        return (WebMtpMoreItemsDialogBinding) bind(component, view, R.layout.web_mtp_more_items_dialog);
    }
}
