/*
 * Gives typed access to the fag_custom_web layout through the data binding library. The static
 * inflate methods build a new view tree together with its binding, and the bind methods attach a
 * binding to a tree that already exists. Each short form passes
 * DataBindingUtil.getDefaultComponent() to a longer form. The longer forms call one of two library
 * entry points, both keyed by R.layout.fag_custom_web. The class itself holds no views or
 * variables, so FagCustomWebBindingImpl supplies the real behaviour.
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
 * Binding of the fag_custom_web layout.
 */
public abstract class FagCustomWebBinding extends ViewDataBinding {
    /**
     * The local field count sizes the base class's table of watched observables, so a subclass
     * passes the number of observable fields it tracks.
     */
    protected FagCustomWebBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FagCustomWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagCustomWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the new tree is added to root. With false, root only lends layout
        // parameters to the layout's top view.
        return ViewDataBinding.<FagCustomWebBinding>inflateInternal(inflater, R.layout.fag_custom_web, root, attachToRoot, component);
    }

    @NonNull
    public static FagCustomWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagCustomWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing a null parent means the top view's layout_ attributes produce no layout
        // parameters until a container adopts the view.
        return ViewDataBinding.<FagCustomWebBinding>inflateInternal(inflater, R.layout.fag_custom_web, null, false, component);
    }

    public static FagCustomWebBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_custom_web layout, or the mapper throws.
     */
    @Deprecated
    public static FagCustomWebBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagCustomWebBinding) bind(component, view, R.layout.fag_custom_web);
    }
}
