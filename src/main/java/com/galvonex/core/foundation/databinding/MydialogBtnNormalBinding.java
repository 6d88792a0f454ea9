/*
 * Base binding for the mydialog_btn_normal layout, exposing ten of its views.
 * mydialogEditDivideLeft is typed as a LinearLayout, while mydialogEditDivideRight, view6 and
 * view7 are plain Views and the rest are TextViews. Subclasses pass the views to the constructor,
 * which stores each in a final field. The static inflate and bind overloads add the default
 * component when none is given and cast the result of ViewDataBinding's inflateInternal or bind to
 * this type.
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

/**
 * Binding of the mydialog_btn_normal layout.
 */
public abstract class MydialogBtnNormalBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout mydialogEditDivideLeft;

    @NonNull
    public final TextView mydialogNormalBtnLeft;

    @NonNull
    public final View view7;

    @NonNull
    public final View view6;

    @NonNull
    public final TextView mydialogNoramlMessage;

    @NonNull
    public final TextView mydialogNormalBtnRight;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView tvCheckExtraContent;

    @NonNull
    public final View mydialogEditDivideRight;

    /**
     * Six parameters are TextView and three are View, so swapped arguments still compile; note
     * that view7 precedes view6 and textView2 precedes textView1 in this order.
     */
    protected MydialogBtnNormalBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout mydialogEditDivideLeft,
            TextView mydialogNormalBtnLeft,
            View view7,
            View view6,
            TextView mydialogNoramlMessage,
            TextView mydialogNormalBtnRight,
            TextView textView2,
            TextView textView1,
            TextView tvCheckExtraContent,
            View mydialogEditDivideRight) {
        // The base class receives the component, root view and observed field count before the
        // fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment copies the matching parameter; none is checked for null.
        this.mydialogEditDivideLeft = mydialogEditDivideLeft;
        this.mydialogNormalBtnLeft = mydialogNormalBtnLeft;
        this.view7 = view7;
        this.view6 = view6;
        this.mydialogNoramlMessage = mydialogNoramlMessage;
        this.mydialogNormalBtnRight = mydialogNormalBtnRight;
        this.textView2 = textView2;
        this.textView1 = textView1;
        this.tvCheckExtraContent = tvCheckExtraContent;
        this.mydialogEditDivideRight = mydialogEditDivideRight;
    }

    @NonNull
    public static MydialogBtnNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MydialogBtnNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Attaches the inflated view to root only when attachToRoot is true.
        return ViewDataBinding.<MydialogBtnNormalBinding>inflateInternal(inflater, R.layout.mydialog_btn_normal, root, attachToRoot, component);
    }

    @NonNull
    public static MydialogBtnNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MydialogBtnNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Parent null and attach false: the view is returned detached and its root layout_
        // attributes are not applied.
        return ViewDataBinding.<MydialogBtnNormalBinding>inflateInternal(inflater, R.layout.mydialog_btn_normal, null, false, component);
    }

    public static MydialogBtnNormalBinding bind(@NonNull View view) {
        // Uses the default component, like the parameterless inflate.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a mydialog_btn_normal layout, or the mapper throws.
     */
    @Deprecated
    public static MydialogBtnNormalBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast trusts the mapper to return this layout's binding for the given view.
        return (MydialogBtnNormalBinding) bind(component, view, R.layout.mydialog_btn_normal);
    }
}
