/*
 * Gives typed access to the fragment_assistant_delegate_nav layout through the AndroidX data
 * binding base class. Each inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout id, and each bind overload ends in the inherited bind(component, view, layoutId), so the
 * binding mapper, keyed by layout id, chooses the concrete subclass that is built. The short
 * overloads pass DataBindingUtil.getDefaultComponent(), and the deprecated ones take the component
 * directly. The class declares no view fields, so callers reach the views only through the root.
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
 * Binding of the fragment_assistant_delegate_nav layout.
 */
public abstract class FragmentAssistantDelegateNavBinding extends ViewDataBinding {
    /**
     * Protected, so instances come only from a subclass that supplies the root view and its count
     * of observed local fields.
     */
    protected FragmentAssistantDelegateNavBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FragmentAssistantDelegateNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default component, so a component set through
        // DataBindingUtil.setDefaultComponent applies to plain inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot go straight to the inflation call; the type argument fixes the
        // return type, so no cast is needed.
        return ViewDataBinding.<FragmentAssistantDelegateNavBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_nav, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAssistantDelegateNavBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and attachToRoot false, so the caller must add getRoot() to a hierarchy
        // itself.
        return ViewDataBinding.<FragmentAssistantDelegateNavBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_nav, null, false, component);
    }

    public static FragmentAssistantDelegateNavBinding bind(@NonNull View view) {
        // For a view that is already inflated, bound with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fragment_assistant_delegate_nav layout, or the mapper throws.
     */
    @Deprecated
    public static FragmentAssistantDelegateNavBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper builds the subclass registered for this layout id.
        return (FragmentAssistantDelegateNavBinding) bind(component, view, R.layout.fragment_assistant_delegate_nav);
    }
}
