/*
 * Gives typed access to the views of the common_shimo_senior_search_filter_dialog layout through
 * eighteen final fields: dividers, header texts, two radio buttons with their group, and two
 * select rows. The binding is created by inflating that layout or by binding a view that already
 * holds it. Each short overload supplies DataBindingUtil.getDefaultComponent() and delegates to a
 * deprecated overload. That overload gives the fixed layout id to ViewDataBinding, which builds
 * the concrete binding. The class is abstract, so only a subclass calls the constructor.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

/**
 * Binding of the common_shimo_senior_search_filter_dialog layout.
 */
public abstract class CommonShimoSeniorSearchFilterDialogBinding extends ViewDataBinding {
    /**
     * firstDivider is a ConstraintLayout, while secondDivider and thirdDivider are plain Views, so
     * code that handles the dividers alike must treat them as View.
     */
    @NonNull
    public final ConstraintLayout firstDivider;

    @NonNull
    public final View secondDivider;

    @NonNull
    public final View thirdDivider;

    @NonNull
    public final View view13;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final LinearLayout linearLayout10;

    @NonNull
    public final LinearLayout linearLayout15;

    /**
     * The two RadioButtons and rgContent are separate fields. The layout, not this class, decides
     * whether the buttons sit inside the group.
     */
    @NonNull
    public final RadioButton firstRadioButton;

    @NonNull
    public final RadioButton secondRadioButton;

    @NonNull
    public final RadioGroup rgContent;

    /**
     * Each select row is reached through three fields: a RelativeLayout, a label TextView and a
     * value TextView, distinguished by the first and second prefixes.
     */
    @NonNull
    public final RelativeLayout firstSelectLayout;

    @NonNull
    public final RelativeLayout secondSelectLayout;

    /**
     * headerText, headerActionText and headerAccentText are three independent TextViews, each with
     * its own field.
     */
    @NonNull
    public final TextView headerActionText;

    @NonNull
    public final TextView headerAccentText;

    @NonNull
    public final TextView firstSelectValue;

    @NonNull
    public final TextView secondSelectValue;

    @NonNull
    public final TextView firstSelectLabel;

    @NonNull
    public final TextView secondSelectLabel;

    /**
     * The eighteen views must be passed in exactly this order, because each parameter is stored
     * into the field of the same name. The component, root and local field count go to
     * ViewDataBinding as given.
     */
    protected CommonShimoSeniorSearchFilterDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout firstDivider,
            View secondDivider,
            View thirdDivider,
            View view13,
            TextView headerText,
            LinearLayout linearLayout10,
            LinearLayout linearLayout15,
            RadioButton firstRadioButton,
            RadioButton secondRadioButton,
            RadioGroup rgContent,
            RelativeLayout firstSelectLayout,
            RelativeLayout secondSelectLayout,
            TextView headerActionText,
            TextView headerAccentText,
            TextView firstSelectValue,
            TextView secondSelectValue,
            TextView firstSelectLabel,
            TextView secondSelectLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.thirdDivider = thirdDivider;
        this.view13 = view13;
        this.headerText = headerText;
        this.linearLayout10 = linearLayout10;
        this.linearLayout15 = linearLayout15;
        this.firstRadioButton = firstRadioButton;
        this.secondRadioButton = secondRadioButton;
        this.rgContent = rgContent;
        this.firstSelectLayout = firstSelectLayout;
        this.secondSelectLayout = secondSelectLayout;
        this.headerActionText = headerActionText;
        this.headerAccentText = headerAccentText;
        this.firstSelectValue = firstSelectValue;
        this.secondSelectValue = secondSelectValue;
        this.firstSelectLabel = firstSelectLabel;
        this.secondSelectLabel = secondSelectLabel;
    }

    @NonNull
    public static CommonShimoSeniorSearchFilterDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CommonShimoSeniorSearchFilterDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated layout is added to root. With false, a non-null
        // root only provides layout parameters.
        return ViewDataBinding.<CommonShimoSeniorSearchFilterDialogBinding>inflateInternal(inflater, R.layout.common_shimo_senior_search_filter_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static CommonShimoSeniorSearchFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CommonShimoSeniorSearchFilterDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null root and no attaching, so the binding's root view must be added to
        // a parent by the caller.
        return ViewDataBinding.<CommonShimoSeniorSearchFilterDialogBinding>inflateInternal(inflater, R.layout.common_shimo_senior_search_filter_dialog, null, false, component);
    }

    public static CommonShimoSeniorSearchFilterDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a common_shimo_senior_search_filter_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static CommonShimoSeniorSearchFilterDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the binding returned for this layout id is a subclass of this
        // class.
        return (CommonShimoSeniorSearchFilterDialogBinding) bind(component, view, R.layout.common_shimo_senior_search_filter_dialog);
    }
}
