/*
 * Supplies typed factories for the search_item_common_item_withavatar layout. The inflate forms
 * call ViewDataBinding.inflateInternal with this layout's id. The bind forms use the base bind
 * keyed by that id and cast its result to this class. The variants without a component argument
 * substitute DataBindingUtil.getDefaultComponent() and forward to the deprecated variants, so only
 * the deprecated bodies reach the base class.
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
 * Binding of the search_item_common_item_withavatar layout.
 */
public abstract class SearchItemCommonItemWithavatarBinding extends ViewDataBinding {
    /**
     * The count is forwarded to ViewDataBinding as given; the Impl subclass supplies zero.
     */
    protected SearchItemCommonItemWithavatarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static SearchItemCommonItemWithavatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // attachToRoot true adds the inflated view to root, while false uses root only to build
        // the top view's layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static SearchItemCommonItemWithavatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The explicit type argument lets the base method return this class without a cast.
        return ViewDataBinding.<SearchItemCommonItemWithavatarBinding>inflateInternal(inflater, R.layout.search_item_common_item_withavatar, root, attachToRoot, component);
    }

    @NonNull
    public static SearchItemCommonItemWithavatarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchItemCommonItemWithavatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent, not attached: the top view's layout_ attributes are not resolved against
        // any parent, and the caller must place the view.
        return ViewDataBinding.<SearchItemCommonItemWithavatarBinding>inflateInternal(inflater, R.layout.search_item_common_item_withavatar, null, false, component);
    }

    /**
     * Takes an existing view, for example one already inflated from this layout, instead of
     * inflating a new one.
     */
    public static SearchItemCommonItemWithavatarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a search_item_common_item_withavatar layout, or the mapper throws.
     */
    @Deprecated
    public static SearchItemCommonItemWithavatarBinding bind(@NonNull View view, @Nullable Object component) {
        // This call has three arguments and so binds to ViewDataBinding's bind(Object, View, int),
        // not to either overload here; there is no recursion. The cast narrows the ViewDataBinding
        // that comes back.
        return (SearchItemCommonItemWithavatarBinding) bind(component, view, R.layout.search_item_common_item_withavatar);
    }
}
