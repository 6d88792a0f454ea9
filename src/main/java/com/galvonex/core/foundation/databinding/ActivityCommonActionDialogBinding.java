/*
 * Gives typed access to the views of the activity_common_action_dialog layout. The binding is
 * created either by inflating the layout or by binding an existing root view. The three- and
 * one-argument inflate and the one-argument bind forward to their deprecated overloads with
 * DataBindingUtil.getDefaultComponent(). Those overloads reach ViewDataBinding, whose mapper picks
 * the concrete binding for the layout id. The class is abstract, so only a subclass calls the
 * constructor.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.core.foundation.R;

/**
 * Binding of the activity_common_action_dialog layout.
 */
public abstract class ActivityCommonActionDialogBinding extends ViewDataBinding {
    @NonNull
    public final View viewHeaderDivider;

    @NonNull
    public final TextView tvFooter;

    @NonNull
    public final RecyclerView gfDialogActionRv;

    @NonNull
    public final TextView tvHeader;

    /**
     * The views arrive in this parameter order and are stored once in final fields. The binding
     * component, root and local field count go to ViewDataBinding unchanged.
     */
    protected ActivityCommonActionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View viewHeaderDivider,
            TextView tvFooter,
            RecyclerView gfDialogActionRv,
            TextView tvHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewHeaderDivider = viewHeaderDivider;
        this.tvFooter = tvFooter;
        this.gfDialogActionRv = gfDialogActionRv;
        this.tvHeader = tvHeader;
    }

    @NonNull
    public static ActivityCommonActionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityCommonActionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated layout is added to root. With false, a non-null
        // root only supplies layout parameters.
        return ViewDataBinding.<ActivityCommonActionDialogBinding>inflateInternal(inflater, R.layout.activity_common_action_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityCommonActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCommonActionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root with attachToRoot false leaves the inflated view without a parent, so the
        // caller must add it somewhere.
        return ViewDataBinding.<ActivityCommonActionDialogBinding>inflateInternal(inflater, R.layout.activity_common_action_dialog, null, false, component);
    }

    public static ActivityCommonActionDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_common_action_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityCommonActionDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the binding the mapper returns for this layout id is a subclass
        // of this class.
        return (ActivityCommonActionDialogBinding) bind(component, view, R.layout.activity_common_action_dialog);
    }
}
