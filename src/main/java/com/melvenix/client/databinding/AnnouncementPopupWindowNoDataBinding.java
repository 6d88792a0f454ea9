/*
 * Typed handle for the announcement_popup_window_no_data layout with no view fields, so instances
 * expose only the root view and base-class behaviour. Static inflate methods create the view tree
 * and bind methods wrap an existing one. The forms without a component argument take
 * DataBindingUtil's default component and forward to deprecated forms that pass
 * R.layout.announcement_popup_window_no_data to the base class.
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
 * Binding of the announcement_popup_window_no_data layout.
 */
public abstract class AnnouncementPopupWindowNoDataBinding extends ViewDataBinding {
    /**
     * No view parameters; the subclass passes 0 observable fields.
     */
    protected AnnouncementPopupWindowNoDataBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static AnnouncementPopupWindowNoDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is null unless the app has set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static AnnouncementPopupWindowNoDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the new view joins root; otherwise root only supplies layout
        // parameters.
        return ViewDataBinding.<AnnouncementPopupWindowNoDataBinding>inflateInternal(inflater, R.layout.announcement_popup_window_no_data, root, attachToRoot, component);
    }

    @NonNull
    public static AnnouncementPopupWindowNoDataBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the view comes back unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AnnouncementPopupWindowNoDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false leave the view for the caller to place.
        return ViewDataBinding.<AnnouncementPopupWindowNoDataBinding>inflateInternal(inflater, R.layout.announcement_popup_window_no_data, null, false, component);
    }

    public static AnnouncementPopupWindowNoDataBinding bind(@NonNull View view) {
        // Wraps a view inflated earlier, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a announcement_popup_window_no_data layout, or the mapper throws.
     */
    @Deprecated
    public static AnnouncementPopupWindowNoDataBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the general binding from the base method to this layout's type.
        return (AnnouncementPopupWindowNoDataBinding) bind(component, view, R.layout.announcement_popup_window_no_data);
    }
}
