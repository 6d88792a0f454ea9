/*
 * Abstract binding for the dialog_announcement_group layout; it adds no fields and exists for its
 * static factories. Inflating goes through ViewDataBinding.inflateInternal, and binding an
 * existing view goes through the library mapper, each keyed by this layout id. The overloads
 * without a component forward to the component forms with DataBindingUtil.getDefaultComponent().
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
 * Binding of the dialog_announcement_group layout.
 */
public abstract class DialogAnnouncementGroupBinding extends ViewDataBinding {
    /**
     * Protected, so only subclasses, which supply the root and the field count, can construct it.
     */
    protected DialogAnnouncementGroupBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static DialogAnnouncementGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogAnnouncementGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogAnnouncementGroupBinding>inflateInternal(inflater, R.layout.dialog_announcement_group, root, attachToRoot, component);
    }

    @NonNull
    public static DialogAnnouncementGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards to the parentless component form, so the view comes back unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogAnnouncementGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes null as the parent and false for attach, the same as inflating with no container.
        return ViewDataBinding.<DialogAnnouncementGroupBinding>inflateInternal(inflater, R.layout.dialog_announcement_group, null, false, component);
    }

    public static DialogAnnouncementGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_announcement_group layout, or the mapper throws.
     */
    @Deprecated
    public static DialogAnnouncementGroupBinding bind(@NonNull View view, @Nullable Object component) {
        // Used on a view already built from this layout; no new views are inflated.
        return (DialogAnnouncementGroupBinding) bind(component, view, R.layout.dialog_announcement_group);
    }
}
