/*
 * Declares the binding type for the fag_pin_list_item_header layout, which exposes only its root
 * through the base class and no child views. The inflate and bind overloads give this layout's id
 * to ViewDataBinding, which builds the concrete subclass and returns it under this type. The
 * overloads without a component argument fill in DataBindingUtil's default component; the
 * deprecated ones take the caller's.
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
 * Binding of the fag_pin_list_item_header layout.
 */
public abstract class FagPinListItemHeaderBinding extends ViewDataBinding {
    /**
     * The shown subclass passes 0 for _localFieldCount, so the base class registers no observable
     * fields.
     */
    protected FagPinListItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FagPinListItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the component set with DataBindingUtil.setDefaultComponent, null when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagPinListItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The parent supplies layout params. attachToRoot true also adds the inflated root to the
        // parent.
        return ViewDataBinding.<FagPinListItemHeaderBinding>inflateInternal(inflater, R.layout.fag_pin_list_item_header, root, attachToRoot, component);
    }

    @NonNull
    public static FagPinListItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes wait until it is placed in one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagPinListItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagPinListItemHeaderBinding>inflateInternal(inflater, R.layout.fag_pin_list_item_header, null, false, component);
    }

    public static FagPinListItemHeaderBinding bind(@NonNull View view) {
        // Binds a view that is already inflated, for example one reused by a list.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_pin_list_item_header layout, or the mapper throws.
     */
    @Deprecated
    public static FagPinListItemHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagPinListItemHeaderBinding) bind(component, view, R.layout.fag_pin_list_item_header);
    }
}
