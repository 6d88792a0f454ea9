/*
 * Inflate and bind entry points for the xtuserinfo_phone_item_view layout. Every public call ends
 * in ViewDataBinding.inflateInternal or bind with that layout id, using DataBindingUtil's default
 * component unless one is given. What comes back is the binding the library builds for the layout,
 * cast to this type.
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
 * Binding of the xtuserinfo_phone_item_view layout.
 */
public abstract class XtuserinfoPhoneItemViewBinding extends ViewDataBinding {
    /**
     * Forwards the component, root and observed-field count to ViewDataBinding unchanged.
     */
    protected XtuserinfoPhoneItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static XtuserinfoPhoneItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static XtuserinfoPhoneItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the new root is added to root at once; with false, root only
        // supplies layout params.
        return ViewDataBinding.<XtuserinfoPhoneItemViewBinding>inflateInternal(inflater, R.layout.xtuserinfo_phone_item_view, root, attachToRoot, component);
    }

    @NonNull
    public static XtuserinfoPhoneItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the deprecated two-argument form called with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static XtuserinfoPhoneItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller attaches the returned root itself.
        return ViewDataBinding.<XtuserinfoPhoneItemViewBinding>inflateInternal(inflater, R.layout.xtuserinfo_phone_item_view, null, false, component);
    }

    public static XtuserinfoPhoneItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a xtuserinfo_phone_item_view layout, or the mapper throws.
     */
    @Deprecated
    public static XtuserinfoPhoneItemViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (XtuserinfoPhoneItemViewBinding) bind(component, view, R.layout.xtuserinfo_phone_item_view);
    }
}
