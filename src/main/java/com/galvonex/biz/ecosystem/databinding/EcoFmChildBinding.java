/*
 * Typed handle on the eco_fm_child layout, holding the layout's RecyclerView. The inflate forms
 * create the views and the binding together, and bind wraps a root that is already inflated. Each
 * form without a component passes DataBindingUtil's default component to its twin with one, and
 * that twin does the work.
 */
package com.galvonex.biz.ecosystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.ecosystem.R;

/**
 * Binding of the eco_fm_child layout.
 */
public abstract class EcoFmChildBinding extends ViewDataBinding {
    /**
     * The layout's list view, set once by the constructor.
     */
    @NonNull
    public final RecyclerView ecoFmChildRv;

    protected EcoFmChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView ecoFmChildRv) {
        // _localFieldCount is the number of observable fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.ecoFmChildRv = ecoFmChildRv;
    }

    @NonNull
    public static EcoFmChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // root may be null; attachToRoot decides whether the new views are added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static EcoFmChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<EcoFmChildBinding>inflateInternal(inflater, R.layout.eco_fm_child, root, attachToRoot, component);
    }

    @NonNull
    public static EcoFmChildBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root to a view
        // tree.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EcoFmChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<EcoFmChildBinding>inflateInternal(inflater, R.layout.eco_fm_child, null, false, component);
    }

    public static EcoFmChildBinding bind(@NonNull View view) {
        // The default component is read on each call.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a eco_fm_child layout, or the mapper throws.
     */
    @Deprecated
    public static EcoFmChildBinding bind(@NonNull View view, @Nullable Object component) {
        // For this layout id the mapper returns an EcoFmChildBindingImpl or throws, so the cast
        // holds.
        return (EcoFmChildBinding) bind(component, view, R.layout.eco_fm_child);
    }
}
