/*
 * Gives typed access to the one view of the fag_xtchat_new_content_shortcut_app layout, the
 * RecyclerView RViewShortcutList. It is created by inflating that layout or by wrapping a view
 * already inflated from it. Overloads without a component look up
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated forms, which pass the layout
 * id to the ViewDataBinding helpers that build the concrete subclass. This class sets neither an
 * adapter nor a layout manager on the list, so the screen that uses it supplies them.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the fag_xtchat_new_content_shortcut_app layout.
 */
public abstract class FagXtchatNewContentShortcutAppBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView RViewShortcutList;

    /**
     * The single view arrives from the subclass and is stored as is. _localFieldCount goes to the
     * base class, which sizes its table of observed objects with it.
     */
    protected FagXtchatNewContentShortcutAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView RViewShortcutList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.RViewShortcutList = RViewShortcutList;
    }

    @NonNull
    public static FagXtchatNewContentShortcutAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagXtchatNewContentShortcutAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagXtchatNewContentShortcutAppBinding>inflateInternal(inflater, R.layout.fag_xtchat_new_content_shortcut_app, root, attachToRoot, component);
    }

    @NonNull
    public static FagXtchatNewContentShortcutAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagXtchatNewContentShortcutAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The list comes back detached from any parent, and LayoutInflater drops the layout
        // parameters declared on its root.
        return ViewDataBinding.<FagXtchatNewContentShortcutAppBinding>inflateInternal(inflater, R.layout.fag_xtchat_new_content_shortcut_app, null, false, component);
    }

    public static FagXtchatNewContentShortcutAppBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_xtchat_new_content_shortcut_app layout, or the mapper throws.
     */
    @Deprecated
    public static FagXtchatNewContentShortcutAppBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagXtchatNewContentShortcutAppBinding) bind(component, view, R.layout.fag_xtchat_new_content_shortcut_app);
    }
}
