/*
 * Provides the ways to obtain a binding of the tt_workbench_worng_gesture_tip_dialog layout. The
 * inflate forms build the view tree from the layout, and the bind forms wrap a root view that
 * already exists. Each short form supplies DataBindingUtil's default component and forwards it to
 * its deprecated overload, which passes the layout id to ViewDataBinding. The class declares no
 * view fields, so callers reach only the root through it.
 */
package com.oppo.im.ttverify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttverify.R;

/**
 * Binding of the tt_workbench_worng_gesture_tip_dialog layout.
 */
public abstract class TtWorkbenchWorngGestureTipDialogBinding extends ViewDataBinding {
    /**
     * _localFieldCount is the number of observed fields the binding tracks; the implementing class
     * passes 0.
     */
    protected TtWorkbenchWorngGestureTipDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static TtWorkbenchWorngGestureTipDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // root provides the layout params for the inflated view; with attachToRoot true, the view
        // is also added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static TtWorkbenchWorngGestureTipDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<TtWorkbenchWorngGestureTipDialogBinding>inflateInternal(inflater, R.layout.tt_workbench_worng_gesture_tip_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static TtWorkbenchWorngGestureTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Has no parent container, so the view comes back detached and without container layout
        // params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TtWorkbenchWorngGestureTipDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<TtWorkbenchWorngGestureTipDialogBinding>inflateInternal(inflater, R.layout.tt_workbench_worng_gesture_tip_dialog, null, false, component);
    }

    public static TtWorkbenchWorngGestureTipDialogBinding bind(@NonNull View view) {
        // The view must be one already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a tt_workbench_worng_gesture_tip_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static TtWorkbenchWorngGestureTipDialogBinding bind(@NonNull View view, @Nullable Object component) {
        return (TtWorkbenchWorngGestureTipDialogBinding) bind(component, view, R.layout.tt_workbench_worng_gesture_tip_dialog);
    }
}
