/*
 * Gives callers typed entry points to the fag_common_item_footer_more layout. The inflate
 * overloads create the view tree together with its binding, while the bind overloads wrap a view
 * inflated elsewhere. All public overloads end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.fag_common_item_footer_more. Those without a component fall
 * back to DataBindingUtil.getDefaultComponent().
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
 * Binding of the fag_common_item_footer_more layout.
 */
public abstract class FagCommonItemFooterMoreBinding extends ViewDataBinding {
    /**
     * Forwards the component, root view and count of observed local fields to ViewDataBinding; the
     * concrete subclass decides that count.
     */
    protected FagCommonItemFooterMoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Takes the default component; with attachToRoot true the tree joins root, with false root is
     * used only for layout parameters.
     */
    @NonNull
    public static FagCommonItemFooterMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagCommonItemFooterMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagCommonItemFooterMoreBinding>inflateInternal(inflater, R.layout.fag_common_item_footer_more, root, attachToRoot, component);
    }

    /**
     * No parent is given, so root layout attributes that depend on a container are ignored.
     */
    @NonNull
    public static FagCommonItemFooterMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagCommonItemFooterMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagCommonItemFooterMoreBinding>inflateInternal(inflater, R.layout.fag_common_item_footer_more, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout, with the default component.
     */
    public static FagCommonItemFooterMoreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_common_item_footer_more layout, or the mapper throws.
     */
    @Deprecated
    public static FagCommonItemFooterMoreBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagCommonItemFooterMoreBinding) bind(component, view, R.layout.fag_common_item_footer_more);
    }
}
