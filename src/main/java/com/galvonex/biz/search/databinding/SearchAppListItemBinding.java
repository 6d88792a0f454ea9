/*
 * Offers static factories that return a SearchAppListItemBinding for the search_app_list_item
 * layout, either inflating it or binding a view already inflated from it. Overloads without a
 * component take DataBindingUtil's default component and forward to the deprecated ones. Those
 * hand R.layout.search_app_list_item to ViewDataBinding's inflateInternal or bind and return the
 * result as this type.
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
 * Binding of the search_app_list_item layout.
 */
public abstract class SearchAppListItemBinding extends ViewDataBinding {
    /**
     * The local field count is forwarded unchanged; ViewDataBinding sizes its observed-field slots
     * from it.
     */
    protected SearchAppListItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static SearchAppListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is null unless one was set through DataBindingUtil, and null is
        // accepted below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static SearchAppListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SearchAppListItemBinding>inflateInternal(inflater, R.layout.search_app_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static SearchAppListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent here, so the caller must attach the returned root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchAppListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SearchAppListItemBinding>inflateInternal(inflater, R.layout.search_app_list_item, null, false, component);
    }

    public static SearchAppListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a search_app_list_item layout, or the mapper throws.
     */
    @Deprecated
    public static SearchAppListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds when bind returns the binding for this layout id.
        return (SearchAppListItemBinding) bind(component, view, R.layout.search_app_list_item);
    }
}
