/*
 * Base binding of the v8_small_title_item layout; it has no view fields, so only base-class
 * members such as the root view are available through it. Every inflate overload reaches
 * ViewDataBinding.inflateInternal and every bind overload reaches the base bind, each with this
 * layout's id. The default component from DataBindingUtil stands in when the caller gives none.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

/**
 * Binding of the v8_small_title_item layout.
 */
public abstract class V8SmallTitleItemBinding extends ViewDataBinding {
    /**
     * The constructor only forwards to the base class, because no views are held here.
     */
    protected V8SmallTitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static V8SmallTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static V8SmallTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated tree is added to root at once.
        return ViewDataBinding.<V8SmallTitleItemBinding>inflateInternal(inflater, R.layout.v8_small_title_item, root, attachToRoot, component);
    }

    @NonNull
    public static V8SmallTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static V8SmallTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent; attach the view yourself.
        return ViewDataBinding.<V8SmallTitleItemBinding>inflateInternal(inflater, R.layout.v8_small_title_item, null, false, component);
    }

    public static V8SmallTitleItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a v8_small_title_item layout, or the mapper throws.
     */
    @Deprecated
    public static V8SmallTitleItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the general binding built for this layout id.
        return (V8SmallTitleItemBinding) bind(component, view, R.layout.v8_small_title_item);
    }
}
