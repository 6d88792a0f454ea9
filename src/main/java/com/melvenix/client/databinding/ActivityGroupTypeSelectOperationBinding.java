/*
 * Holds final references to the two radio buttons and the title view of the
 * activity_group_type_select_operation layout. The inflate overloads go through
 * ViewDataBinding.inflateInternal with R.layout.activity_group_type_select_operation. The bind
 * overloads go through the base bind with the same id. Component-free overloads pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the activity_group_type_select_operation layout.
 */
public abstract class ActivityGroupTypeSelectOperationBinding extends ViewDataBinding {
    /**
     * Two separate RadioButtons. They exclude each other only if the layout puts them in one
     * RadioGroup, and this class neither holds nor checks such a group.
     */
    @NonNull
    public final RadioButton radioOptionFirst;

    @NonNull
    public final RadioButton radioOptionSecond;

    @NonNull
    public final TextView titleView;

    /**
     * radioOptionFirst and radioOptionSecond share a type. Swapping them in a call compiles, and
     * inverts which option each field refers to.
     */
    protected ActivityGroupTypeSelectOperationBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RadioButton radioOptionFirst,
            RadioButton radioOptionSecond,
            TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioOptionFirst = radioOptionFirst;
        this.radioOptionSecond = radioOptionSecond;
        this.titleView = titleView;
    }

    /**
     * With attachToRoot false the parent only supplies layout params, and the caller adds
     * getRoot() itself.
     */
    @NonNull
    public static ActivityGroupTypeSelectOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityGroupTypeSelectOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityGroupTypeSelectOperationBinding>inflateInternal(inflater, R.layout.activity_group_type_select_operation, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityGroupTypeSelectOperationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so layout_ attributes on the outermost element are not applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityGroupTypeSelectOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityGroupTypeSelectOperationBinding>inflateInternal(inflater, R.layout.activity_group_type_select_operation, null, false, component);
    }

    /**
     * For a root already inflated from this layout; it delegates with the default component.
     */
    public static ActivityGroupTypeSelectOperationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_group_type_select_operation layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityGroupTypeSelectOperationBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityGroupTypeSelectOperationBinding) bind(component, view, R.layout.activity_group_type_select_operation);
    }
}
