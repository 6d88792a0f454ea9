/*
 * Gives callers typed ways to inflate or attach the wms_login_layout layout through the data
 * binding library. The returned object is an instance of a concrete subclass that the library's
 * mapper supplies. Each overload without a component argument fills in
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated twin. That twin passes the
 * layout id to inflateInternal or to the inherited bind lookup.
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
 * Binding of the wms_login_layout layout.
 */
public abstract class WmsLoginLayoutBinding extends ViewDataBinding {
    /**
     * Passes the count of observed local fields straight to ViewDataBinding; the implementation
     * class passes 0.
     */
    protected WmsLoginLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static WmsLoginLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default component, so the result matches the four-argument form called with
        // that component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static WmsLoginLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates by layout id and returns the binding mapped to the new root;
        // root and attachToRoot keep their LayoutInflater meaning.
        return ViewDataBinding.<WmsLoginLayoutBinding>inflateInternal(inflater, R.layout.wms_login_layout, root, attachToRoot, component);
    }

    @NonNull
    public static WmsLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WmsLoginLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given and nothing is attached, so the caller must add the returned root
        // view to a hierarchy itself.
        return ViewDataBinding.<WmsLoginLayoutBinding>inflateInternal(inflater, R.layout.wms_login_layout, null, false, component);
    }

    public static WmsLoginLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a wms_login_layout layout, or the mapper throws.
     */
    @Deprecated
    public static WmsLoginLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the mapper returns the subclass registered for this layout id.
        return (WmsLoginLayoutBinding) bind(component, view, R.layout.wms_login_layout);
    }
}
