/*
 * Connects the fag_float_business_fragment layout to the data binding library. The inflate
 * overloads create its view tree and binding in one step, while the bind overloads attach a
 * binding to an already inflated root. The short overloads pass
 * DataBindingUtil.getDefaultComponent() along to the deprecated forms. Those forms call
 * inflateInternal or the base bind with R.layout.fag_float_business_fragment. The class declares
 * no views, and FagFloatBusinessFragmentBindingImpl carries the state.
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
 * Binding of the fag_float_business_fragment layout.
 */
public abstract class FagFloatBusinessFragmentBinding extends ViewDataBinding {
    /**
     * Subclasses report their count of observable fields here so the base class can allocate one
     * listener slot per field.
     */
    protected FagFloatBusinessFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FagFloatBusinessFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagFloatBusinessFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false and root is non-null, root is used only to build layout
        // parameters for the top view.
        return ViewDataBinding.<FagFloatBusinessFragmentBinding>inflateInternal(inflater, R.layout.fag_float_business_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static FagFloatBusinessFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagFloatBusinessFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and no attach, the caller must add the returned root to a container
        // to give it layout parameters.
        return ViewDataBinding.<FagFloatBusinessFragmentBinding>inflateInternal(inflater, R.layout.fag_float_business_fragment, null, false, component);
    }

    public static FagFloatBusinessFragmentBinding bind(@NonNull View view) {
        // Shares the deprecated path with the explicit-component form, so both check the layout id
        // the same way.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_float_business_fragment layout, or the mapper throws.
     */
    @Deprecated
    public static FagFloatBusinessFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagFloatBusinessFragmentBinding) bind(component, view, R.layout.fag_float_business_fragment);
    }
}
