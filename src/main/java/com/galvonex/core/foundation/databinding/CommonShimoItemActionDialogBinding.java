/*
 * Exposes the views of the common_shimo_item_action_dialog layout, two text views and a
 * LinearLayout, as typed final fields. The binding is created by inflating that layout or by
 * binding a view that already contains it. Each overload without a component fills in
 * DataBindingUtil.getDefaultComponent() and calls a deprecated overload. That overload passes the
 * layout id to ViewDataBinding for the concrete binding. The class is abstract, so only a subclass
 * runs the constructor.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;
import com.galvonex.ui.action.DrawableCenterTextView;

/**
 * Binding of the common_shimo_item_action_dialog layout.
 */
public abstract class CommonShimoItemActionDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView betaText;

    /**
     * actionText is a DrawableCenterTextView, while betaText is a plain TextView.
     */
    @NonNull
    public final DrawableCenterTextView actionText;

    @NonNull
    public final LinearLayout top;

    /**
     * Stores the three views once, in this order, and passes the component, root and local field
     * count to ViewDataBinding unchanged.
     */
    protected CommonShimoItemActionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView betaText,
            DrawableCenterTextView actionText,
            LinearLayout top) {
        super(_bindingComponent, _root, _localFieldCount);
        this.betaText = betaText;
        this.actionText = actionText;
        this.top = top;
    }

    @NonNull
    public static CommonShimoItemActionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CommonShimoItemActionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the result to root. With false, a non-null root only supplies
        // layout parameters for the inflated view.
        return ViewDataBinding.<CommonShimoItemActionDialogBinding>inflateInternal(inflater, R.layout.common_shimo_item_action_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static CommonShimoItemActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CommonShimoItemActionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The result has no parent, because the root is null and nothing is attached.
        return ViewDataBinding.<CommonShimoItemActionDialogBinding>inflateInternal(inflater, R.layout.common_shimo_item_action_dialog, null, false, component);
    }

    public static CommonShimoItemActionDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a common_shimo_item_action_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static CommonShimoItemActionDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts ViewDataBinding's result to this type, which matches the binding made for this
        // layout id.
        return (CommonShimoItemActionDialogBinding) bind(component, view, R.layout.common_shimo_item_action_dialog);
    }
}
