/*
 * Declares the data-binding type for the corefoundation_dialog_select_double layout, exposing two
 * option text views and a view between them. Every inflate and bind overload ends in a deprecated
 * component form, with DataBindingUtil's default component filled in where none is passed. The
 * library then inflates or maps the layout by this id, and the concrete binding sets these final
 * fields once through the protected constructor.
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

import com.galvonex.core.foundation.R;

/**
 * Binding of the corefoundation_dialog_select_double layout.
 */
public abstract class CorefoundationDialogSelectDoubleBinding extends ViewDataBinding {
    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextView firstOptionText;

    @NonNull
    public final TextView secondOptionText;

    /**
     * Arguments are stored in parameter order. firstOptionText and secondOptionText share a type,
     * so swapping them would still compile but would bind the wrong views.
     */
    protected CorefoundationDialogSelectDoubleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View divider,
            TextView firstOptionText,
            TextView secondOptionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.firstOptionText = firstOptionText;
        this.secondOptionText = secondOptionText;
    }

    /**
     * With attachToRoot false, root only lends layout parameters and the binding's root stays
     * unattached.
     */
    @NonNull
    public static CorefoundationDialogSelectDoubleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CorefoundationDialogSelectDoubleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CorefoundationDialogSelectDoubleBinding>inflateInternal(inflater, R.layout.corefoundation_dialog_select_double, root, attachToRoot, component);
    }

    @NonNull
    public static CorefoundationDialogSelectDoubleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CorefoundationDialogSelectDoubleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the result must be added to a container by the caller before it
        // is shown.
        return ViewDataBinding.<CorefoundationDialogSelectDoubleBinding>inflateInternal(inflater, R.layout.corefoundation_dialog_select_double, null, false, component);
    }

    /**
     * Binds a view already inflated from this layout instead of inflating again, looking up the
     * default component first.
     */
    public static CorefoundationDialogSelectDoubleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a corefoundation_dialog_select_double layout, or the mapper throws.
     */
    @Deprecated
    public static CorefoundationDialogSelectDoubleBinding bind(@NonNull View view, @Nullable Object component) {
        return (CorefoundationDialogSelectDoubleBinding) bind(component, view, R.layout.corefoundation_dialog_select_double);
    }
}
