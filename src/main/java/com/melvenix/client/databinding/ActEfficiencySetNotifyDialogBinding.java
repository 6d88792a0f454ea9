/*
 * Gives typed entry points for the act_efficiency_set_notify_dialog layout and exposes one
 * ImageView and two TextViews that a subclass passes in. The inflate overloads without a component
 * fill in DataBindingUtil.getDefaultComponent() and defer to the deprecated forms, which pass the
 * layout id to ViewDataBinding.inflateInternal. bind attaches to an existing tree through
 * ViewDataBinding.bind.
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
 * Binding of the act_efficiency_set_notify_dialog layout.
 */
public abstract class ActEfficiencySetNotifyDialogBinding extends ViewDataBinding {
    /**
     * No image is assigned in this class; the drawable comes from the layout or from the caller.
     */
    @NonNull
    public final ImageView ivIcon;

    /**
     * tvTip and tvTitle are both TextViews whose text is never set here.
     */
    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView tvTitle;

    /**
     * tvTip and tvTitle share a type, so a subclass that passes them out of order would compile
     * but swap the two fields.
     */
    protected ActEfficiencySetNotifyDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivIcon,
            TextView tvTip,
            TextView tvTitle) {
        // Each reference is stored as given, with no null check.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvTip = tvTip;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ActEfficiencySetNotifyDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActEfficiencySetNotifyDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the view to root; false uses root only for layout parameters.
        return ViewDataBinding.<ActEfficiencySetNotifyDialogBinding>inflateInternal(inflater, R.layout.act_efficiency_set_notify_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static ActEfficiencySetNotifyDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActEfficiencySetNotifyDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent, so the root is detached and gets no parent-derived layout
        // parameters.
        return ViewDataBinding.<ActEfficiencySetNotifyDialogBinding>inflateInternal(inflater, R.layout.act_efficiency_set_notify_dialog, null, false, component);
    }

    /**
     * Binds a view tree that already exists instead of inflating; the default component is filled
     * in as with inflate.
     */
    public static ActEfficiencySetNotifyDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_efficiency_set_notify_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static ActEfficiencySetNotifyDialogBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActEfficiencySetNotifyDialogBinding) bind(component, view, R.layout.act_efficiency_set_notify_dialog);
    }
}
