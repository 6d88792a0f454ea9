/*
 * Abstract binding type for the dialog_activity_flutter_fragment layout; it holds no view fields,
 * only static factories. The four inflate forms reduce to two inflateInternal calls, which differ
 * in whether a parent and an attach flag are passed. The two bind forms reduce to the library bind
 * call. Where no component is supplied, DataBindingUtil.getDefaultComponent() is used.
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
 * Binding of the dialog_activity_flutter_fragment layout.
 */
public abstract class DialogActivityFlutterFragmentBinding extends ViewDataBinding {
    /**
     * Reachable only from subclasses; DialogActivityFlutterFragmentBindingImpl passes a field
     * count of 0.
     */
    protected DialogActivityFlutterFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static DialogActivityFlutterFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogActivityFlutterFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogActivityFlutterFragmentBinding>inflateInternal(inflater, R.layout.dialog_activity_flutter_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static DialogActivityFlutterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogActivityFlutterFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and false flag give a detached view with no parent layout params, so the
        // caller decides where and how it is attached.
        return ViewDataBinding.<DialogActivityFlutterFragmentBinding>inflateInternal(inflater, R.layout.dialog_activity_flutter_fragment, null, false, component);
    }

    public static DialogActivityFlutterFragmentBinding bind(@NonNull View view) {
        // Takes a view already inflated from this layout and returns its binding instead of
        // inflating a new tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_activity_flutter_fragment layout, or the mapper throws.
     */
    @Deprecated
    public static DialogActivityFlutterFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogActivityFlutterFragmentBinding) bind(component, view, R.layout.dialog_activity_flutter_fragment);
    }
}
