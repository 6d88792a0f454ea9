/*
 * Gives a typed handle on the dialog_miniapp_bottom layout. That layout has no views with ids and
 * no variables, so only its root is involved. The inflate overloads pass this layout id to
 * ViewDataBinding.inflateInternal, and bind wraps an existing root via ViewDataBinding.bind.
 * Overloads that omit the component use DataBindingUtil's default component.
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
 * Binding of the dialog_miniapp_bottom layout.
 */
public abstract class DialogMiniappBottomBinding extends ViewDataBinding {
    /**
     * No view parameters because the layout names none; _localFieldCount is handed directly to
     * ViewDataBinding.
     */
    protected DialogMiniappBottomBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static DialogMiniappBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Adds the default component and defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogMiniappBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is true the tree is added under root; otherwise root only shapes the
        // layout parameters.
        return ViewDataBinding.<DialogMiniappBottomBinding>inflateInternal(inflater, R.layout.dialog_miniapp_bottom, root, attachToRoot, component);
    }

    @NonNull
    public static DialogMiniappBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogMiniappBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Uses no parent and no attachment, so the caller decides where the returned root goes.
        return ViewDataBinding.<DialogMiniappBottomBinding>inflateInternal(inflater, R.layout.dialog_miniapp_bottom, null, false, component);
    }

    public static DialogMiniappBottomBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_miniapp_bottom layout, or the mapper throws.
     */
    @Deprecated
    public static DialogMiniappBottomBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on bind resolving this layout id to this binding type.
        return (DialogMiniappBottomBinding) bind(component, view, R.layout.dialog_miniapp_bottom);
    }
}
