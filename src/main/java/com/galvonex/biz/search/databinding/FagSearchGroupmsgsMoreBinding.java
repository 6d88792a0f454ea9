/*
 * Exposes typed creation and lookup of bindings for the fag_search_groupmsgs_more layout. inflate
 * builds a new view tree with its binding, and bind attaches a binding to a view that is already
 * inflated. Every overload funnels into ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.fag_search_groupmsgs_more. It supplies DataBindingUtil's default component when
 * the caller passes none.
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
 * Binding of the fag_search_groupmsgs_more layout.
 */
public abstract class FagSearchGroupmsgsMoreBinding extends ViewDataBinding {
    /**
     * Passes the component, root and number of observed local fields straight to ViewDataBinding;
     * subclasses give that number.
     */
    protected FagSearchGroupmsgsMoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Relies on the default component; attachToRoot true adds the tree to root, false uses root
     * only for layout parameters.
     */
    @NonNull
    public static FagSearchGroupmsgsMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagSearchGroupmsgsMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagSearchGroupmsgsMoreBinding>inflateInternal(inflater, R.layout.fag_search_groupmsgs_more, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so root layout attributes needing a container are not applied.
     */
    @NonNull
    public static FagSearchGroupmsgsMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagSearchGroupmsgsMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagSearchGroupmsgsMoreBinding>inflateInternal(inflater, R.layout.fag_search_groupmsgs_more, null, false, component);
    }

    /**
     * Attaches a binding to an inflated view, using the default component.
     */
    public static FagSearchGroupmsgsMoreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_search_groupmsgs_more layout, or the mapper throws.
     */
    @Deprecated
    public static FagSearchGroupmsgsMoreBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagSearchGroupmsgsMoreBinding) bind(component, view, R.layout.fag_search_groupmsgs_more);
    }
}
