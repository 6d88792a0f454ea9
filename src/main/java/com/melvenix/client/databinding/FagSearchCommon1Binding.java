/*
 * Declares the binding type for the fag_search_common1 layout, which exposes no child views and
 * keeps only the root in the base class. All inflate and bind overloads reach ViewDataBinding's
 * inflateInternal or bind with this layout's id, which build the concrete subclass. The overloads
 * without a component argument use DataBindingUtil's default component, and the deprecated ones
 * take one from the caller.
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
 * Binding of the fag_search_common1 layout.
 */
public abstract class FagSearchCommon1Binding extends ViewDataBinding {
    /**
     * The shown subclass passes 0 for _localFieldCount, so no observable fields are tracked.
     */
    protected FagSearchCommon1Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FagSearchCommon1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the component from DataBindingUtil.setDefaultComponent, null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagSearchCommon1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The parent supplies layout params; attachToRoot true also adds the new root to it.
        return ViewDataBinding.<FagSearchCommon1Binding>inflateInternal(inflater, R.layout.fag_search_common1, root, attachToRoot, component);
    }

    @NonNull
    public static FagSearchCommon1Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes take effect only once a parent
        // is found.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagSearchCommon1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagSearchCommon1Binding>inflateInternal(inflater, R.layout.fag_search_common1, null, false, component);
    }

    public static FagSearchCommon1Binding bind(@NonNull View view) {
        // Binds an already inflated view instead of creating a new tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_search_common1 layout, or the mapper throws.
     */
    @Deprecated
    public static FagSearchCommon1Binding bind(@NonNull View view, @Nullable Object component) {
        return (FagSearchCommon1Binding) bind(component, view, R.layout.fag_search_common1);
    }
}
