/*
 * Declares the abstract binding for dialog_zhiji_delete_confirm: four final view fields i, j, k
 * and l, set once by the protected constructor, plus static factories. Each inflate overload
 * without a component argument forwards to its deprecated twin with
 * DataBindingUtil.getDefaultComponent(), and that twin hands this layout's id to
 * ViewDataBinding.inflateInternal. The bind pair works the same way through the inherited bind
 * lookup, and the layout id decides which concrete subclass comes back, since this abstract type
 * cannot be built directly.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the dialog_zhiji_delete_confirm layout.
 */
public abstract class DialogZhijiDeleteConfirmBinding extends ViewDataBinding {
    @NonNull
    public final TextView i;

    @NonNull
    public final TextView j;

    @NonNull
    public final View k;

    @NonNull
    public final TextView l;

    /**
     * _localFieldCount goes straight to the superclass, which sizes its table of observed fields
     * from it; the fields here are assigned only after super returns.
     */
    protected DialogZhijiDeleteConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView i,
            TextView j,
            View k,
            TextView l) {
        super(_bindingComponent, _root, _localFieldCount);
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
    }

    @NonNull
    public static DialogZhijiDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root; with false, root only shapes
        // layout parameters, and a null root gives a detached tree.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogZhijiDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogZhijiDeleteConfirmBinding>inflateInternal(inflater, R.layout.dialog_zhiji_delete_confirm, root, attachToRoot, component);
    }

    @NonNull
    public static DialogZhijiDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogZhijiDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent with attachToRoot false, so the tree comes back detached for the
        // caller to place.
        return ViewDataBinding.<DialogZhijiDeleteConfirmBinding>inflateInternal(inflater, R.layout.dialog_zhiji_delete_confirm, null, false, component);
    }

    public static DialogZhijiDeleteConfirmBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_zhiji_delete_confirm layout, or the mapper throws.
     */
    @Deprecated
    public static DialogZhijiDeleteConfirmBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogZhijiDeleteConfirmBinding) bind(component, view, R.layout.dialog_zhiji_delete_confirm);
    }
}
