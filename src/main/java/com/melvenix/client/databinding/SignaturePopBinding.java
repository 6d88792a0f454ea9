/*
 * Declares the binding type for the signature_pop layout, which exposes no view fields, plus
 * static inflate and bind entry points. The forms without a component fetch
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads. Those pass
 * R.layout.signature_pop to inflateInternal or to the mapper, which picks the binding class for
 * that layout.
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
 * Binding of the signature_pop layout.
 */
public abstract class SignaturePopBinding extends ViewDataBinding {
    /**
     * Passes only the component, root and field count, as the layout defines no views needing
     * fields.
     */
    protected SignaturePopBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * root provides layout params for the inflated tree even when attachToRoot is false.
     */
    @NonNull
    public static SignaturePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static SignaturePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SignaturePopBinding>inflateInternal(inflater, R.layout.signature_pop, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the tree is detached and gets no parent layout params.
     */
    @NonNull
    public static SignaturePopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SignaturePopBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false give a detached inflation.
        return ViewDataBinding.<SignaturePopBinding>inflateInternal(inflater, R.layout.signature_pop, null, false, component);
    }

    /**
     * Binds a view already inflated from signature_pop, using the default component.
     */
    public static SignaturePopBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a signature_pop layout, or the mapper throws.
     */
    @Deprecated
    public static SignaturePopBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding class in the mapper, and the result is cast back to
        // this type.
        return (SignaturePopBinding) bind(component, view, R.layout.signature_pop);
    }
}
