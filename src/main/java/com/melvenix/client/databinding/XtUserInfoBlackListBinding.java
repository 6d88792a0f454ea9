/*
 * Offers typed factories for the xt_user_info_black_list layout. The non-deprecated inflate and
 * bind overloads differ from the deprecated ones only by supplying
 * DataBindingUtil.getDefaultComponent(). All the inflate calls end in
 * ViewDataBinding.inflateInternal with R.layout.xt_user_info_black_list, and the bind calls end in
 * the base bind lookup with that same id.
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
 * Binding of the xt_user_info_black_list layout.
 */
public abstract class XtUserInfoBlackListBinding extends ViewDataBinding {
    protected XtUserInfoBlackListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static XtUserInfoBlackListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards the caller's parent and attach choice unchanged; only the component is filled
        // in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static XtUserInfoBlackListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<XtUserInfoBlackListBinding>inflateInternal(inflater, R.layout.xt_user_info_black_list, root, attachToRoot, component);
    }

    @NonNull
    public static XtUserInfoBlackListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static XtUserInfoBlackListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing null and false means the caller must add the returned root view to a hierarchy
        // itself.
        return ViewDataBinding.<XtUserInfoBlackListBinding>inflateInternal(inflater, R.layout.xt_user_info_black_list, null, false, component);
    }

    public static XtUserInfoBlackListBinding bind(@NonNull View view) {
        // Takes an already inflated view rather than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a xt_user_info_black_list layout, or the mapper throws.
     */
    @Deprecated
    public static XtUserInfoBlackListBinding bind(@NonNull View view, @Nullable Object component) {
        // The base lookup returns a general binding, so it is narrowed to this type before
        // returning.
        return (XtUserInfoBlackListBinding) bind(component, view, R.layout.xt_user_info_black_list);
    }
}
