/*
 * Declares the data-binding type for the layout_float_toast_btn layout and exposes its button as
 * floatToastBtn. The inflate overloads pass the layout id to ViewDataBinding.inflateInternal, and
 * the bind overloads map an existing view; either path yields a concrete subclass instance. The
 * overloads without a component insert DataBindingUtil.getDefaultComponent() and delegate to the
 * deprecated forms.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the layout_float_toast_btn layout.
 */
public abstract class LayoutFloatToastBtnBinding extends ViewDataBinding {
    /**
     * Filled once by the constructor with the view the subclass found through
     * R.id.float_toast_btn, so callers use it directly instead of calling findViewById.
     */
    @NonNull
    public final Button floatToastBtn;

    /**
     * Protected, so a subclass supplies the mapped button and the count of observable fields.
     */
    protected LayoutFloatToastBtnBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button floatToastBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.floatToastBtn = floatToastBtn;
    }

    @NonNull
    public static LayoutFloatToastBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // attachToRoot decides whether the new view is added to root; when it is false, root only
        // shapes the layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutFloatToastBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutFloatToastBtnBinding>inflateInternal(inflater, R.layout.layout_float_toast_btn, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutFloatToastBtnBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the view detached and its root-element layout params
        // unapplied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutFloatToastBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutFloatToastBtnBinding>inflateInternal(inflater, R.layout.layout_float_toast_btn, null, false, component);
    }

    public static LayoutFloatToastBtnBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_float_toast_btn layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutFloatToastBtnBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutFloatToastBtnBinding) bind(component, view, R.layout.layout_float_toast_btn);
    }
}
