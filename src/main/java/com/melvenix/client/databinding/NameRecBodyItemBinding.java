/*
 * Declares the typed binding for the name_rec_body_item layout, which has no variables. Every
 * inflate or bind overload that takes no component fetches DataBindingUtil's default component and
 * delegates to its deprecated twin. ViewDataBinding then inflates the layout or maps an existing
 * view, and the concrete subclass comes back under this base type.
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
 * Binding of the name_rec_body_item layout.
 */
public abstract class NameRecBodyItemBinding extends ViewDataBinding {
    /**
     * Receives the number of observable fields to track, which the subclass sets to 0.
     */
    protected NameRecBodyItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static NameRecBodyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is whatever was registered for the app, or null if none was.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static NameRecBodyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root, when given, provides layout parameters for the new view, and attachToRoot controls
        // whether the view is added to it.
        return ViewDataBinding.<NameRecBodyItemBinding>inflateInternal(inflater, R.layout.name_rec_body_item, root, attachToRoot, component);
    }

    @NonNull
    public static NameRecBodyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NameRecBodyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing a null parent with attachToRoot false returns a detached view without parent
        // layout parameters.
        return ViewDataBinding.<NameRecBodyItemBinding>inflateInternal(inflater, R.layout.name_rec_body_item, null, false, component);
    }

    /**
     * Binds a view that already exists rather than inflating a new one.
     */
    public static NameRecBodyItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a name_rec_body_item layout, or the mapper throws.
     */
    @Deprecated
    public static NameRecBodyItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the ViewDataBinding that the base bind returns.
        return (NameRecBodyItemBinding) bind(component, view, R.layout.name_rec_body_item);
    }
}
