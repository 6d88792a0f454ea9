/*
 * Gives callers a typed way to inflate or bind the fragment_assistant_delegate_home layout. Each
 * inflate and bind overload ends in a ViewDataBinding call that carries this layout's resource id.
 * The short overloads only fill in DataBindingUtil.getDefaultComponent() and then call the longer
 * ones.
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
 * Binding of the fragment_assistant_delegate_home layout.
 */
public abstract class FragmentAssistantDelegateHomeBinding extends ViewDataBinding {
    /**
     * Declares no views or variables of its own, so the subclass passes only the component, the
     * root view and its count of observed fields.
     */
    protected FragmentAssistantDelegateHomeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FragmentAssistantDelegateHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When root is non-null it supplies the layout parameters, and attachToRoot decides
        // whether the new view is also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAssistantDelegateHomeBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_home, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAssistantDelegateHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the view is neither attached nor given layout parameters
        // from a parent.
        return ViewDataBinding.<FragmentAssistantDelegateHomeBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_home, null, false, component);
    }

    public static FragmentAssistantDelegateHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fragment_assistant_delegate_home layout, or the mapper throws.
     */
    @Deprecated
    public static FragmentAssistantDelegateHomeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper picks the binding class from the layout id passed
        // here.
        return (FragmentAssistantDelegateHomeBinding) bind(component, view, R.layout.fragment_assistant_delegate_home);
    }
}
