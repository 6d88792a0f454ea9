/*
 * Provides a binding type for the float_toast_in_app_noti layout that has no view fields of its
 * own, only the root held by ViewDataBinding. It also offers static factories that create the
 * binding. The forms without a component read DataBindingUtil's default component and forward to
 * the deprecated forms, which pass R.layout.float_toast_in_app_noti to ViewDataBinding, either to
 * inflate the layout or to map an existing view.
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
 * Binding of the float_toast_in_app_noti layout.
 */
public abstract class FloatToastInAppNotiBinding extends ViewDataBinding {
    /**
     * FloatToastInAppNotiBindingImpl passes 0 here, so no observable fields are tracked.
     */
    protected FloatToastInAppNotiBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FloatToastInAppNotiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FloatToastInAppNotiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot go straight to the inflater; when attachToRoot is true, the
        // inflated view is added to root.
        return ViewDataBinding.<FloatToastInAppNotiBinding>inflateInternal(inflater, R.layout.float_toast_in_app_noti, root, attachToRoot, component);
    }

    @NonNull
    public static FloatToastInAppNotiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FloatToastInAppNotiBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller must attach getRoot() itself.
        return ViewDataBinding.<FloatToastInAppNotiBinding>inflateInternal(inflater, R.layout.float_toast_in_app_noti, null, false, component);
    }

    public static FloatToastInAppNotiBinding bind(@NonNull View view) {
        // Use on a view already inflated from this layout; nothing is inflated.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a float_toast_in_app_noti layout, or the mapper throws.
     */
    @Deprecated
    public static FloatToastInAppNotiBinding bind(@NonNull View view, @Nullable Object component) {
        return (FloatToastInAppNotiBinding) bind(component, view, R.layout.float_toast_in_app_noti);
    }
}
