/*
 * Exposes typed inflate and bind entry points for the tt_custom_simple_dialog layout. Each form
 * without a component fills in DataBindingUtil's default and calls the form with one. Those forms
 * give this layout's id to ViewDataBinding, where the data binding mapper chooses the matching
 * implementation class.
 */
package com.oppo.im.ttlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttlib.R;

/**
 * Binding of the tt_custom_simple_dialog layout.
 */
public abstract class TtCustomSimpleDialogBinding extends ViewDataBinding {
    /**
     * _localFieldCount is the number of observable fields the base class tracks; the
     * implementation passes 0.
     */
    protected TtCustomSimpleDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static TtCustomSimpleDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static TtCustomSimpleDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is true the inflated view is added to root; if false, root only lends
        // layout parameters and may be null.
        return ViewDataBinding.<TtCustomSimpleDialogBinding>inflateInternal(inflater, R.layout.tt_custom_simple_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static TtCustomSimpleDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TtCustomSimpleDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent: the view comes out detached, with no layout parameters from a container.
        return ViewDataBinding.<TtCustomSimpleDialogBinding>inflateInternal(inflater, R.layout.tt_custom_simple_dialog, null, false, component);
    }

    public static TtCustomSimpleDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a tt_custom_simple_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static TtCustomSimpleDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // This cast holds because the mapper returns the implementation tied to this layout id.
        return (TtCustomSimpleDialogBinding) bind(component, view, R.layout.tt_custom_simple_dialog);
    }
}
