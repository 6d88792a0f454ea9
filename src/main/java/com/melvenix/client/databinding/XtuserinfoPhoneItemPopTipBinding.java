/*
 * Static factories for the xtuserinfo_phone_item_pop_tip layout. inflate builds a new view tree,
 * bind wraps a view already inflated from the layout, and both return the binding the data-binding
 * library creates for that layout id. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones, which are the only
 * ones that name the layout.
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
 * Binding of the xtuserinfo_phone_item_pop_tip layout.
 */
public abstract class XtuserinfoPhoneItemPopTipBinding extends ViewDataBinding {
    protected XtuserinfoPhoneItemPopTipBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // Passes the component, root and observed-field count straight to ViewDataBinding; the
        // concrete class supplies them.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static XtuserinfoPhoneItemPopTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static XtuserinfoPhoneItemPopTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated root is added to the given parent at once; with
        // false, the parent only supplies layout params.
        return ViewDataBinding.<XtuserinfoPhoneItemPopTipBinding>inflateInternal(inflater, R.layout.xtuserinfo_phone_item_pop_tip, root, attachToRoot, component);
    }

    @NonNull
    public static XtuserinfoPhoneItemPopTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static XtuserinfoPhoneItemPopTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and no attach, so the returned root carries no layout params from a
        // container until the caller adds it.
        return ViewDataBinding.<XtuserinfoPhoneItemPopTipBinding>inflateInternal(inflater, R.layout.xtuserinfo_phone_item_pop_tip, null, false, component);
    }

    public static XtuserinfoPhoneItemPopTipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a xtuserinfo_phone_item_pop_tip layout, or the mapper throws.
     */
    @Deprecated
    public static XtuserinfoPhoneItemPopTipBinding bind(@NonNull View view, @Nullable Object component) {
        return (XtuserinfoPhoneItemPopTipBinding) bind(component, view, R.layout.xtuserinfo_phone_item_pop_tip);
    }
}
