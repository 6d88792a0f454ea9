/*
 * Gives the static inflate and bind methods for the layout_popup_celebration_image binding. Short
 * overloads add DataBindingUtil's default component and call the deprecated overloads. Those pass
 * this layout's resource id to ViewDataBinding.inflateInternal or ViewDataBinding.bind. The class
 * adds no fields of its own, so its constructor does nothing but forward its three arguments.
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
 * Binding of the layout_popup_celebration_image layout.
 */
public abstract class LayoutPopupCelebrationImageBinding extends ViewDataBinding {
    /**
     * The implementing class passes 0 observed fields here.
     */
    protected LayoutPopupCelebrationImageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutPopupCelebrationImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Passing a null root is allowed; attachToRoot then has nothing to attach to.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutPopupCelebrationImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutPopupCelebrationImageBinding>inflateInternal(inflater, R.layout.layout_popup_celebration_image, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutPopupCelebrationImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutPopupCelebrationImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent and not attached, so the caller places getRoot() itself.
        return ViewDataBinding.<LayoutPopupCelebrationImageBinding>inflateInternal(inflater, R.layout.layout_popup_celebration_image, null, false, component);
    }

    public static LayoutPopupCelebrationImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_popup_celebration_image layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutPopupCelebrationImageBinding bind(@NonNull View view, @Nullable Object component) {
        // Argument order picks ViewDataBinding's static bind(Object, View, int), and the plain
        // ViewDataBinding it returns is cast to this type.
        return (LayoutPopupCelebrationImageBinding) bind(component, view, R.layout.layout_popup_celebration_image);
    }
}
