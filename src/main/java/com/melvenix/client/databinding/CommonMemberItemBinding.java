/*
 * Declares the typed binding for common_member_item and the static factories that build it. Every
 * inflate overload reaches inflateInternal with R.layout.common_member_item, and every bind
 * overload reaches the base bind with that same id. Calls without a component use
 * DataBindingUtil.getDefaultComponent().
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
 * Binding of the common_member_item layout.
 */
public abstract class CommonMemberItemBinding extends ViewDataBinding {
    /**
     * A subclass passes its number of observable fields to the base class.
     */
    protected CommonMemberItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static CommonMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // A non-null root with attachToRoot false gives layout params but does not add the view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CommonMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and has the mapper build the matching binding.
        return ViewDataBinding.<CommonMemberItemBinding>inflateInternal(inflater, R.layout.common_member_item, root, attachToRoot, component);
    }

    @NonNull
    public static CommonMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the deprecated overload, which inflates with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CommonMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the root element's layout params are lost and the view stays detached.
        return ViewDataBinding.<CommonMemberItemBinding>inflateInternal(inflater, R.layout.common_member_item, null, false, component);
    }

    public static CommonMemberItemBinding bind(@NonNull View view) {
        // Binds an existing view, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a common_member_item layout, or the mapper throws.
     */
    @Deprecated
    public static CommonMemberItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the mapper returning a subclass of this type for this layout id.
        return (CommonMemberItemBinding) bind(component, view, R.layout.common_member_item);
    }
}
