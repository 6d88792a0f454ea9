/*
 * Gives callers a typed way to inflate or bind the frag_no_permission layout, and to read or
 * replace its NoPermissionModel. Each inflate and bind overload ends in a ViewDataBinding call
 * that carries this layout's resource id. setModel is left to the subclass, which stores the model
 * in mModel, and getModel reads it back.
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

import com.melvenix.android.ui.viewmodel.NoPermissionModel;
import com.melvenix.client.R;

/**
 * Binding of the frag_no_permission layout.
 */
public abstract class FragNoPermissionBinding extends ViewDataBinding {
    @Bindable
    protected NoPermissionModel mModel;

    protected FragNoPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * The subclass also reaches this through setVariable when given the BR.model id.
     */
    public abstract void setModel(@Nullable NoPermissionModel model);

    @Nullable
    public NoPermissionModel getModel() {
        // Returns null until a model is set, and null again after setModel(null).
        return mModel;
    }

    @NonNull
    public static FragNoPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When root is non-null it supplies the layout parameters, and attachToRoot decides
        // whether the new view is also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FragNoPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragNoPermissionBinding>inflateInternal(inflater, R.layout.frag_no_permission, root, attachToRoot, component);
    }

    @NonNull
    public static FragNoPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragNoPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the view is neither attached nor given layout parameters
        // from a parent.
        return ViewDataBinding.<FragNoPermissionBinding>inflateInternal(inflater, R.layout.frag_no_permission, null, false, component);
    }

    public static FragNoPermissionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a frag_no_permission layout, or the mapper throws.
     */
    @Deprecated
    public static FragNoPermissionBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragNoPermissionBinding) bind(component, view, R.layout.frag_no_permission);
    }
}
