/*
 * Inflates the search_main_header layout, or binds a view already inflated from it, and returns a
 * SearchMainHeaderBinding. The short forms supply DataBindingUtil.getDefaultComponent(), which may
 * be null, and delegate to the deprecated forms. Those give R.layout.search_main_header to
 * ViewDataBinding.inflateInternal or bind, and the library's mapping for that id decides the
 * concrete object.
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
 * Binding of the search_main_header layout.
 */
public abstract class SearchMainHeaderBinding extends ViewDataBinding {
    /**
     * Only subclasses may call this; the count sizes the base class's store of observed fields.
     */
    protected SearchMainHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * attachToRoot true adds the inflated view to root; false uses root only to build the root
     * element's layout parameters.
     */
    @NonNull
    public static SearchMainHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static SearchMainHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SearchMainHeaderBinding>inflateInternal(inflater, R.layout.search_main_header, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the layout parameters declared on the root element are dropped.
     */
    @NonNull
    public static SearchMainHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchMainHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SearchMainHeaderBinding>inflateInternal(inflater, R.layout.search_main_header, null, false, component);
    }

    public static SearchMainHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a search_main_header layout, or the mapper throws.
     */
    @Deprecated
    public static SearchMainHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is valid only if the mapping for search_main_header yields this type.
        return (SearchMainHeaderBinding) bind(component, view, R.layout.search_main_header);
    }
}
