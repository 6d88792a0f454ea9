/*
 * Typed handle for the announcement_popup_window layout with no view fields of its own. Instances
 * come from the static methods: inflate creates the view tree and bind wraps an existing one. The
 * short forms use DataBindingUtil's default component and delegate to deprecated forms that pass
 * R.layout.announcement_popup_window to the base class.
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
 * Binding of the announcement_popup_window layout.
 */
public abstract class AnnouncementPopupWindowBinding extends ViewDataBinding {
    /**
     * No view references; the subclass passes 0 as the observable field count.
     */
    protected AnnouncementPopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static AnnouncementPopupWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default component, which stays null unless the app sets one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static AnnouncementPopupWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the view to root; false only takes layout parameters from root.
        return ViewDataBinding.<AnnouncementPopupWindowBinding>inflateInternal(inflater, R.layout.announcement_popup_window, root, attachToRoot, component);
    }

    @NonNull
    public static AnnouncementPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is supplied, so the view is returned unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AnnouncementPopupWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false keep the view detached for the caller to place.
        return ViewDataBinding.<AnnouncementPopupWindowBinding>inflateInternal(inflater, R.layout.announcement_popup_window, null, false, component);
    }

    public static AnnouncementPopupWindowBinding bind(@NonNull View view) {
        // Wraps an existing view with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a announcement_popup_window layout, or the mapper throws.
     */
    @Deprecated
    public static AnnouncementPopupWindowBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the general binding returned by the base method.
        return (AnnouncementPopupWindowBinding) bind(component, view, R.layout.announcement_popup_window);
    }
}
