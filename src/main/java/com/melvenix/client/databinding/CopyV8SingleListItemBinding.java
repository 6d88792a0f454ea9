/*
 * Supplies inflate and bind entry points for the copy_v8_single_list_item layout. Calls that omit
 * the component obtain DataBindingUtil's default one and reach a deprecated overload. That
 * overload passes the layout id to ViewDataBinding, so the binding is built for this layout only.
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
 * Binding of the copy_v8_single_list_item layout.
 */
public abstract class CopyV8SingleListItemBinding extends ViewDataBinding {
    /**
     * Subclass-only constructor; the local field count tells ViewDataBinding how many observable
     * fields to track.
     */
    protected CopyV8SingleListItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Inflates into root's layout parameters; only attachToRoot true makes the view a child of
     * root.
     */
    @NonNull
    public static CopyV8SingleListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CopyV8SingleListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CopyV8SingleListItemBinding>inflateInternal(inflater, R.layout.copy_v8_single_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static CopyV8SingleListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CopyV8SingleListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attaching: the root view is returned detached, with no container layout
        // parameters.
        return ViewDataBinding.<CopyV8SingleListItemBinding>inflateInternal(inflater, R.layout.copy_v8_single_list_item, null, false, component);
    }

    /**
     * Use this for a view inflated elsewhere; the default component is fetched on each call.
     */
    public static CopyV8SingleListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a copy_v8_single_list_item layout, or the mapper throws.
     */
    @Deprecated
    public static CopyV8SingleListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding created for this layout id being a subclass of this type.
        return (CopyV8SingleListItemBinding) bind(component, view, R.layout.copy_v8_single_list_item);
    }
}
