/*
 * Provides typed entry points that inflate the fag_custom_service layout, or attach to one, as a
 * binding. Each overload without a component argument fills in
 * DataBindingUtil.getDefaultComponent() and calls its deprecated twin. The twin passes the layout
 * id to ViewDataBinding and casts the result to this type.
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
 * Binding of the fag_custom_service layout.
 */
public abstract class FagCustomServiceBinding extends ViewDataBinding {
    /**
     * Passes the observed-field count to ViewDataBinding unchanged; the subclass gives 0.
     */
    protected FagCustomServiceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * With attachToRoot false, root contributes only layout parameters; a null root contributes
     * none.
     */
    @NonNull
    public static FagCustomServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagCustomServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagCustomServiceBinding>inflateInternal(inflater, R.layout.fag_custom_service, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attach, so the root gets no parent-based layout parameters
     * until it is added to a container.
     */
    @NonNull
    public static FagCustomServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagCustomServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagCustomServiceBinding>inflateInternal(inflater, R.layout.fag_custom_service, null, false, component);
    }

    /**
     * Binds an existing view rather than inflating; the lookup by layout id is done by the
     * deprecated overload below.
     */
    public static FagCustomServiceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_custom_service layout, or the mapper throws.
     */
    @Deprecated
    public static FagCustomServiceBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagCustomServiceBinding) bind(component, view, R.layout.fag_custom_service);
    }
}
