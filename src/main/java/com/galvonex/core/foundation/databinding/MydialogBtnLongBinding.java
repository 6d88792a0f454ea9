/*
 * Base binding for the mydialog_btn_long layout. It exposes seven views: mydialogBtnCenter, the
 * two divide views, the left and right normal buttons, the title and mydialogNoramlMessage.
 * Subclasses hand these to the constructor, which assigns each final field once. Callers reach a
 * binding through the inflate and bind overloads; those without a component use DataBindingUtil's
 * default and forward to the deprecated forms. The deprecated forms pass
 * R.layout.mydialog_btn_long to ViewDataBinding and cast the result.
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
 * Binding of the mydialog_btn_long layout.
 */
public abstract class MydialogBtnLongBinding extends ViewDataBinding {
    @NonNull
    public final TextView mydialogBtnCenter;

    @NonNull
    public final View mydialogEditDivideLeft;

    @NonNull
    public final View mydialogEditDivideRight;

    @NonNull
    public final TextView mydialogNormalBtnLeft;

    @NonNull
    public final TextView mydialogNormalBtnRight;

    @NonNull
    public final TextView mydialogNormalTitle;

    @NonNull
    public final TextView mydialogNoramlMessage;

    /**
     * Five parameters are TextView and two are View, so arguments given in the wrong order still
     * compile; they must follow this list.
     */
    protected MydialogBtnLongBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView mydialogBtnCenter,
            View mydialogEditDivideLeft,
            View mydialogEditDivideRight,
            TextView mydialogNormalBtnLeft,
            TextView mydialogNormalBtnRight,
            TextView mydialogNormalTitle,
            TextView mydialogNoramlMessage) {
        // The observed field count goes to ViewDataBinding before any view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.mydialogBtnCenter = mydialogBtnCenter;
        this.mydialogEditDivideLeft = mydialogEditDivideLeft;
        this.mydialogEditDivideRight = mydialogEditDivideRight;
        this.mydialogNormalBtnLeft = mydialogNormalBtnLeft;
        this.mydialogNormalBtnRight = mydialogNormalBtnRight;
        this.mydialogNormalTitle = mydialogNormalTitle;
        this.mydialogNoramlMessage = mydialogNoramlMessage;
    }

    @NonNull
    public static MydialogBtnLongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Supplies the default component to the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MydialogBtnLongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The layout is added to root only when attachToRoot is true; otherwise root, if given,
        // only shapes the layout params.
        return ViewDataBinding.<MydialogBtnLongBinding>inflateInternal(inflater, R.layout.mydialog_btn_long, root, attachToRoot, component);
    }

    @NonNull
    public static MydialogBtnLongBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MydialogBtnLongBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the view comes back detached and without parent-based layout params.
        return ViewDataBinding.<MydialogBtnLongBinding>inflateInternal(inflater, R.layout.mydialog_btn_long, null, false, component);
    }

    public static MydialogBtnLongBinding bind(@NonNull View view) {
        // Binding an existing view also uses the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a mydialog_btn_long layout, or the mapper throws.
     */
    @Deprecated
    public static MydialogBtnLongBinding bind(@NonNull View view, @Nullable Object component) {
        // The returned binding is cast to this type; the mapper decides what is built for the
        // view.
        return (MydialogBtnLongBinding) bind(component, view, R.layout.mydialog_btn_long);
    }
}
