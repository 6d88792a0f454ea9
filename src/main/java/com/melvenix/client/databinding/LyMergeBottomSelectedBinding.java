/*
 * Gives typed entry points to the ly_merge_bottom_selected layout. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and each bind overload ends in the base
 * bind call, cast to this type. The forms without a component argument supply
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated forms.
 * LyMergeBottomSelectedBindingImpl does the view wiring.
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
 * Binding of the ly_merge_bottom_selected layout.
 */
public abstract class LyMergeBottomSelectedBinding extends ViewDataBinding {
    /**
     * _localFieldCount sizes the base class's table of observed fields;
     * LyMergeBottomSelectedBindingImpl passes 0.
     */
    protected LyMergeBottomSelectedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * root supplies layout parameters and, only when attachToRoot is true, becomes the parent of
     * the inflated view.
     */
    @NonNull
    public static LyMergeBottomSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LyMergeBottomSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LyMergeBottomSelectedBinding>inflateInternal(inflater, R.layout.ly_merge_bottom_selected, root, attachToRoot, component);
    }

    /**
     * No parent and no attachment: the caller must add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static LyMergeBottomSelectedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LyMergeBottomSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LyMergeBottomSelectedBinding>inflateInternal(inflater, R.layout.ly_merge_bottom_selected, null, false, component);
    }

    /**
     * Wraps a view tree that is already inflated rather than inflating a new one.
     */
    public static LyMergeBottomSelectedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a ly_merge_bottom_selected layout, or the mapper throws.
     */
    @Deprecated
    public static LyMergeBottomSelectedBinding bind(@NonNull View view, @Nullable Object component) {
        return (LyMergeBottomSelectedBinding) bind(component, view, R.layout.ly_merge_bottom_selected);
    }
}
