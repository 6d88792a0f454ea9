/*
 * Supplies bindings for the window_phone_recognition layout. The inflate overloads funnel into
 * inflateInternal with R.layout.window_phone_recognition, and the bind overloads pass an existing
 * view to the layout mapper to get its binding. The short overloads substitute DataBindingUtil's
 * default component, so one registered component reaches both inflated and bound instances.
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
 * Binding of the window_phone_recognition layout.
 */
public abstract class WindowPhoneRecognitionBinding extends ViewDataBinding {
    /**
     * The count tells ViewDataBinding how many observable fields to reserve listeners for.
     */
    protected WindowPhoneRecognitionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static WindowPhoneRecognitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // attachToRoot true adds the new view to root; false only borrows root's layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static WindowPhoneRecognitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WindowPhoneRecognitionBinding>inflateInternal(inflater, R.layout.window_phone_recognition, root, attachToRoot, component);
    }

    @NonNull
    public static WindowPhoneRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WindowPhoneRecognitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false return a detached view without its root layout attributes
        // applied.
        return ViewDataBinding.<WindowPhoneRecognitionBinding>inflateInternal(inflater, R.layout.window_phone_recognition, null, false, component);
    }

    public static WindowPhoneRecognitionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a window_phone_recognition layout, or the mapper throws.
     */
    @Deprecated
    public static WindowPhoneRecognitionBinding bind(@NonNull View view, @Nullable Object component) {
        // Handing in a view of a different layout makes the mapper or this cast fail.
        return (WindowPhoneRecognitionBinding) bind(component, view, R.layout.window_phone_recognition);
    }
}
