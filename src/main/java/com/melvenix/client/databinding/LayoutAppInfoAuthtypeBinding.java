/*
 * Abstract binding type for layout_app_info_authtype that, unlike a bare root binding, exposes two
 * views: an ImageView ivAuthType and a TextView authTypeTextView. Both are set once through the
 * protected constructor by a subclass. The static inflate and bind overloads fill in
 * DataBindingUtil's default component when none is given. They then delegate to ViewDataBinding's
 * inflateInternal or bind with this layout id, and the mapper picks the concrete binding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the layout_app_info_authtype layout.
 */
public abstract class LayoutAppInfoAuthtypeBinding extends ViewDataBinding {
    /**
     * Final and assigned only in the constructor, so every binding carries the same image view for
     * its lifetime.
     */
    @NonNull
    public final ImageView ivAuthType;

    @NonNull
    public final TextView authTypeTextView;

    /**
     * Besides the root and field count, the subclass passes both child views, which are stored
     * before any factory returns the binding.
     */
    protected LayoutAppInfoAuthtypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivAuthType,
            TextView authTypeTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAuthType = ivAuthType;
        this.authTypeTextView = authTypeTextView;
    }

    @NonNull
    public static LayoutAppInfoAuthtypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is null unless set, and it is forwarded unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutAppInfoAuthtypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Nothing is attached when root is null, even with attachToRoot true.
        return ViewDataBinding.<LayoutAppInfoAuthtypeBinding>inflateInternal(inflater, R.layout.layout_app_info_authtype, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutAppInfoAuthtypeBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutAppInfoAuthtypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutAppInfoAuthtypeBinding>inflateInternal(inflater, R.layout.layout_app_info_authtype, null, false, component);
    }

    public static LayoutAppInfoAuthtypeBinding bind(@NonNull View view) {
        // Passes DataBindingUtil's default component to the deprecated overload.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_app_info_authtype layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutAppInfoAuthtypeBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the mapper which binding to construct. A view from any other layout
        // makes it throw.
        return (LayoutAppInfoAuthtypeBinding) bind(component, view, R.layout.layout_app_info_authtype);
    }
}
