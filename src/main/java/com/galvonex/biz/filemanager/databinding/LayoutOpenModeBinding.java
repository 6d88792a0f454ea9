/*
 * Typed handle on the layout_open_mode layout, which exposes no views as fields. The inflate forms
 * create the views and the binding together, and bind wraps a root that is already inflated. Each
 * form without a component passes DataBindingUtil's default component to its twin with one, and
 * that twin does the work.
 */
package com.galvonex.biz.filemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.biz.filemanager.R;

/**
 * Binding of the layout_open_mode layout.
 */
public abstract class LayoutOpenModeBinding extends ViewDataBinding {
    protected LayoutOpenModeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // _localFieldCount is the number of observable fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutOpenModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // root may be null; attachToRoot decides whether the new views are added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutOpenModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutOpenModeBinding>inflateInternal(inflater, R.layout.layout_open_mode, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutOpenModeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root to a view
        // tree.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutOpenModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutOpenModeBinding>inflateInternal(inflater, R.layout.layout_open_mode, null, false, component);
    }

    public static LayoutOpenModeBinding bind(@NonNull View view) {
        // The default component is read on each call.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_open_mode layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutOpenModeBinding bind(@NonNull View view, @Nullable Object component) {
        // For this layout id the mapper returns a LayoutOpenModeBindingImpl or throws, so the cast
        // holds.
        return (LayoutOpenModeBinding) bind(component, view, R.layout.layout_open_mode);
    }
}
