/*
 * Builds or attaches the typed binding for the layout_reminder_btn layout and exposes its Button.
 * Short inflate and bind overloads fill in DataBindingUtil's default component and call deprecated
 * ones. Those give this layout's resource id to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. The Button reaches the public button field through the constructor, which
 * a subclass calls with the view it mapped.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the layout_reminder_btn layout.
 */
public abstract class LayoutReminderBtnBinding extends ViewDataBinding {
    /**
     * Final and set once in the constructor; the implementation fills it from slot 1 of its mapped
     * views.
     */
    @NonNull
    public final Button button;

    protected LayoutReminderBtnBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

    @NonNull
    public static LayoutReminderBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutReminderBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutReminderBtnBinding>inflateInternal(inflater, R.layout.layout_reminder_btn, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutReminderBtnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutReminderBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false: the view is inflated but attached nowhere, and the caller adds
        // getRoot().
        return ViewDataBinding.<LayoutReminderBtnBinding>inflateInternal(inflater, R.layout.layout_reminder_btn, null, false, component);
    }

    public static LayoutReminderBtnBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_reminder_btn layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutReminderBtnBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves to ViewDataBinding's static bind(Object, View, int) by argument order and casts
        // its result.
        return (LayoutReminderBtnBinding) bind(component, view, R.layout.layout_reminder_btn);
    }
}
