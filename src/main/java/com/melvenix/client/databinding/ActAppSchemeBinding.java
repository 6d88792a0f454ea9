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
 * Binding of the act_app_scheme layout.
 */
public abstract class ActAppSchemeBinding extends ViewDataBinding {
    protected ActAppSchemeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActAppSchemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActAppSchemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActAppSchemeBinding>inflateInternal(inflater, R.layout.act_app_scheme, root, attachToRoot, component);
    }

    @NonNull
    public static ActAppSchemeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActAppSchemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActAppSchemeBinding>inflateInternal(inflater, R.layout.act_app_scheme, null, false, component);
    }

    public static ActAppSchemeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_app_scheme layout, or the mapper throws.
     */
    @Deprecated
    public static ActAppSchemeBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActAppSchemeBinding) bind(component, view, R.layout.act_app_scheme);
    }
}
