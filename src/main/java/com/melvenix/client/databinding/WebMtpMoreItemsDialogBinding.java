/*
 * Holds typed references to nine views of the web_mtp_more_items_dialog layout and offers static
 * factories that inflate it or bind to an existing tree. The public factories supply
 * DataBindingUtil's default component and delegate to deprecated overloads, which hand the layout
 * id to ViewDataBinding; the concrete class in WebMtpMoreItemsDialogBindingImpl then pulls the
 * views from its bindings array at indices 1 to 9 and passes them to the protected constructor in
 * field order. Two of the fields are RecyclerViews, so callers attach adapters to them through
 * this binding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the web_mtp_more_items_dialog layout.
 */
public abstract class WebMtpMoreItemsDialogBinding extends ViewDataBinding {
    /**
     * Field names match the view ids that the implementation maps, from i at index 1 through q at
     * index 9.
     */
    @NonNull
    public final View i;

    @NonNull
    public final RecyclerView j;

    @NonNull
    public final RecyclerView k;

    @NonNull
    public final View l;

    @NonNull
    public final View m;

    @NonNull
    public final TextView n;

    @NonNull
    public final TextView o;

    @NonNull
    public final ImageView p;

    @NonNull
    public final TextView q;

    /**
     * Parameter order must match the order in which WebMtpMoreItemsDialogBindingImpl passes
     * bindings[1] to bindings[9]; swapping two of the same type would bind the wrong view
     * silently.
     */
    protected WebMtpMoreItemsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View i,
            RecyclerView j,
            RecyclerView k,
            View l,
            View m,
            TextView n,
            TextView o,
            ImageView p,
            TextView q) {
        super(_bindingComponent, _root, _localFieldCount);
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
    }

    /**
     * Default component filled in; root is the parent only when attachToRoot is true.
     */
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

    /**
     * No parent, so the root view stays detached until the caller adds it.
     */
    @NonNull
    @Deprecated
    public static WebMtpMoreItemsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<WebMtpMoreItemsDialogBinding>inflateInternal(inflater, R.layout.web_mtp_more_items_dialog, null, false, component);
    }

    /**
     * Reuses an existing view tree instead of inflating the dialog layout again.
     */
    public static WebMtpMoreItemsDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a web_mtp_more_items_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static WebMtpMoreItemsDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Cast from the superclass's general ViewDataBinding result to this layout's type.
        return (WebMtpMoreItemsDialogBinding) bind(component, view, R.layout.web_mtp_more_items_dialog);
    }
}
