/*
 * Supplies typed factories for the xtuserinfo_loading_footer layout. The inflate overloads that
 * omit a component look up DataBindingUtil.getDefaultComponent() and call the deprecated
 * overloads, which pass R.layout.xtuserinfo_loading_footer to ViewDataBinding.inflateInternal. The
 * bind pair works the same way through the base class bind, with the returned binding cast to this
 * type. Callers therefore need only a LayoutInflater, or an already inflated root.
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
 * Binding of the xtuserinfo_loading_footer layout.
 */
public abstract class XtuserinfoLoadingFooterBinding extends ViewDataBinding {
    protected XtuserinfoLoadingFooterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // ViewDataBinding keeps the component and root and sizes its listener storage from the
        // field count.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static XtuserinfoLoadingFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is true the new tree is added under root, so a null root is only
        // usable with false.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static XtuserinfoLoadingFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<XtuserinfoLoadingFooterBinding>inflateInternal(inflater, R.layout.xtuserinfo_loading_footer, root, attachToRoot, component);
    }

    @NonNull
    public static XtuserinfoLoadingFooterBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is resolved here, and the call ends in the null-parent branch.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static XtuserinfoLoadingFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Returns an unattached root; the caller decides where it goes in the hierarchy.
        return ViewDataBinding.<XtuserinfoLoadingFooterBinding>inflateInternal(inflater, R.layout.xtuserinfo_loading_footer, null, false, component);
    }

    public static XtuserinfoLoadingFooterBinding bind(@NonNull View view) {
        // Looks up or creates the binding for a view already inflated from this layout, using the
        // default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a xtuserinfo_loading_footer layout, or the mapper throws.
     */
    @Deprecated
    public static XtuserinfoLoadingFooterBinding bind(@NonNull View view, @Nullable Object component) {
        return (XtuserinfoLoadingFooterBinding) bind(component, view, R.layout.xtuserinfo_loading_footer);
    }
}
