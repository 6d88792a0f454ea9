/*
 * Supplies the binding type for the fold_fag_homemain_content layout, which has no view fields of
 * its own, only the root held by ViewDataBinding. Static factories either inflate the layout or
 * map a view already inflated from it. Overloads without a component use DataBindingUtil's default
 * component and call the deprecated overloads, which pass R.layout.fold_fag_homemain_content to
 * ViewDataBinding.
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
 * Binding of the fold_fag_homemain_content layout.
 */
public abstract class FoldFagHomemainContentBinding extends ViewDataBinding {
    /**
     * FoldFagHomemainContentBindingImpl passes 0 local fields, so the base class tracks no
     * observables.
     */
    protected FoldFagHomemainContentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FoldFagHomemainContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Fills in DataBindingUtil's default component and defers to the deprecated form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FoldFagHomemainContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FoldFagHomemainContentBinding>inflateInternal(inflater, R.layout.fold_fag_homemain_content, root, attachToRoot, component);
    }

    @NonNull
    public static FoldFagHomemainContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FoldFagHomemainContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attaching: the returned root is detached.
        return ViewDataBinding.<FoldFagHomemainContentBinding>inflateInternal(inflater, R.layout.fold_fag_homemain_content, null, false, component);
    }

    public static FoldFagHomemainContentBinding bind(@NonNull View view) {
        // Maps an already inflated tree instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fold_fag_homemain_content layout, or the mapper throws.
     */
    @Deprecated
    public static FoldFagHomemainContentBinding bind(@NonNull View view, @Nullable Object component) {
        return (FoldFagHomemainContentBinding) bind(component, view, R.layout.fold_fag_homemain_content);
    }
}
