/*
 * Exposes typed inflate and bind methods for the fag_search_tab_file layout. inflate creates both
 * the view tree and its binding, and bind wraps a view that was inflated elsewhere. Every overload
 * finishes in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fag_search_tab_file. Each one uses DataBindingUtil's default component when the caller
 * provides none.
 */
package com.galvonex.biz.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.biz.search.R;

/**
 * Binding of the fag_search_tab_file layout.
 */
public abstract class FagSearchTabFileBinding extends ViewDataBinding {
    /**
     * Forwards the component, root and number of observed local fields to ViewDataBinding;
     * subclasses supply the number.
     */
    protected FagSearchTabFileBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * With the default component; attachToRoot true adds the tree to root, otherwise root only
     * gives layout parameters.
     */
    @NonNull
    public static FagSearchTabFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagSearchTabFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagSearchTabFileBinding>inflateInternal(inflater, R.layout.fag_search_tab_file, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so container-dependent root attributes are ignored.
     */
    @NonNull
    public static FagSearchTabFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagSearchTabFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagSearchTabFileBinding>inflateInternal(inflater, R.layout.fag_search_tab_file, null, false, component);
    }

    /**
     * Binds an already inflated view with the default component.
     */
    public static FagSearchTabFileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_search_tab_file layout, or the mapper throws.
     */
    @Deprecated
    public static FagSearchTabFileBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagSearchTabFileBinding) bind(component, view, R.layout.fag_search_tab_file);
    }
}
