/*
 * Typed handle on the act_search_in_group layout, which exposes no views as fields. The inflate
 * forms create the views and the binding together, and bind wraps a root that is already inflated.
 * Each form without a component passes DataBindingUtil's default component to its twin with one,
 * and that twin does the work.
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
 * Binding of the act_search_in_group layout.
 */
public abstract class ActSearchInGroupBinding extends ViewDataBinding {
    protected ActSearchInGroupBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // _localFieldCount is the number of observable fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActSearchInGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // root may be null; attachToRoot decides whether the new views are added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActSearchInGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActSearchInGroupBinding>inflateInternal(inflater, R.layout.act_search_in_group, root, attachToRoot, component);
    }

    @NonNull
    public static ActSearchInGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root to a view
        // tree.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActSearchInGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActSearchInGroupBinding>inflateInternal(inflater, R.layout.act_search_in_group, null, false, component);
    }

    public static ActSearchInGroupBinding bind(@NonNull View view) {
        // The default component is read on each call.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_search_in_group layout, or the mapper throws.
     */
    @Deprecated
    public static ActSearchInGroupBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the mapper in use builds an ActSearchInGroupBinding for this
        // layout id.
        return (ActSearchInGroupBinding) bind(component, view, R.layout.act_search_in_group);
    }
}
