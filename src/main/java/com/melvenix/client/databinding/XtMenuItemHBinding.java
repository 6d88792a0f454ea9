/*
 * Provides typed inflate and bind methods for the xt_menu_item_h layout through the data binding
 * library. The non-deprecated overloads insert DataBindingUtil.getDefaultComponent() and delegate
 * to deprecated overloads that take an explicit component. Those overloads pass the xt_menu_item_h
 * layout id to inflateInternal or to the inherited bind. The mapper then constructs the matching
 * concrete subclass.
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
 * Binding of the xt_menu_item_h layout.
 */
public abstract class XtMenuItemHBinding extends ViewDataBinding {
    /**
     * Forwards the observed local field count to ViewDataBinding; the implementation supplies 0.
     */
    protected XtMenuItemHBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static XtMenuItemHBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Equivalent to the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static XtMenuItemHBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Standard LayoutInflater rules apply to root and attachToRoot.
        return ViewDataBinding.<XtMenuItemHBinding>inflateInternal(inflater, R.layout.xt_menu_item_h, root, attachToRoot, component);
    }

    @NonNull
    public static XtMenuItemHBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static XtMenuItemHBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Parentless, unattached inflation; adding the root to a hierarchy is left to the caller.
        return ViewDataBinding.<XtMenuItemHBinding>inflateInternal(inflater, R.layout.xt_menu_item_h, null, false, component);
    }

    public static XtMenuItemHBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a xt_menu_item_h layout, or the mapper throws.
     */
    @Deprecated
    public static XtMenuItemHBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast works only when the mapper resolves this layout id to an XtMenuItemHBinding
        // subclass.
        return (XtMenuItemHBinding) bind(component, view, R.layout.xt_menu_item_h);
    }
}
