/*
 * Exposes the views of the common_action_shimo_file_dialog layout as typed final fields and offers
 * two ways to obtain the binding: inflating the layout, or binding a view that already holds it.
 * The overloads without a component supply DataBindingUtil.getDefaultComponent() and call the
 * deprecated forms. Those pass the fixed layout id to ViewDataBinding, which returns the concrete
 * subclass. The class is abstract, so only a subclass calls the constructor.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.core.foundation.R;

/**
 * Binding of the common_action_shimo_file_dialog layout.
 */
public abstract class CommonActionShimoFileDialogBinding extends ViewDataBinding {
    /**
     * separator is typed as a ConstraintLayout, while view4 is a plain View, so code touching them
     * gets different APIs.
     */
    @NonNull
    public final ConstraintLayout separator;

    @NonNull
    public final View view4;

    @NonNull
    public final RecyclerView gfDialogActionRv;

    @NonNull
    public final TextView cancelText;

    @NonNull
    public final TextView confirmText;

    @NonNull
    public final RelativeLayout rl;

    @NonNull
    public final TextView titleText;

    /**
     * The seven views are stored in the order given here, and the component, root and local field
     * count are handed to ViewDataBinding as they are.
     */
    protected CommonActionShimoFileDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout separator,
            View view4,
            RecyclerView gfDialogActionRv,
            TextView cancelText,
            TextView confirmText,
            RelativeLayout rl,
            TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.separator = separator;
        this.view4 = view4;
        this.gfDialogActionRv = gfDialogActionRv;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.rl = rl;
        this.titleText = titleText;
    }

    @NonNull
    public static CommonActionShimoFileDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CommonActionShimoFileDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the inflated layout to root. With false, a non-null root only
        // supplies layout parameters.
        return ViewDataBinding.<CommonActionShimoFileDialogBinding>inflateInternal(inflater, R.layout.common_action_shimo_file_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static CommonActionShimoFileDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CommonActionShimoFileDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null root and attachToRoot false, so the returned binding's views have no
        // parent until the caller adds them.
        return ViewDataBinding.<CommonActionShimoFileDialogBinding>inflateInternal(inflater, R.layout.common_action_shimo_file_dialog, null, false, component);
    }

    public static CommonActionShimoFileDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a common_action_shimo_file_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static CommonActionShimoFileDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The result of ViewDataBinding's bind is cast to this type, which holds for a view
        // inflated from this layout id.
        return (CommonActionShimoFileDialogBinding) bind(component, view, R.layout.common_action_shimo_file_dialog);
    }
}
