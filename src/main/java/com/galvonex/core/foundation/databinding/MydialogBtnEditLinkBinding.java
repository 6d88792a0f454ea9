/*
 * Base binding for the mydialog_btn_edit_link layout, exposing six of its views: a divider View,
 * left and right TextViews, the EditTexts viewLink and viewLinkName, and a title TextView.
 * Subclasses pass the views to the constructor, which stores each once in a final field. The
 * static inflate and bind overloads fill in the default component when none is given. They cast
 * the result of ViewDataBinding's inflateInternal or bind to this type.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

/**
 * Binding of the mydialog_btn_edit_link layout.
 */
public abstract class MydialogBtnEditLinkBinding extends ViewDataBinding {
    @NonNull
    public final View divider;

    @NonNull
    public final TextView leftButton;

    @NonNull
    public final TextView rightButton;

    @NonNull
    public final EditText viewLink;

    @NonNull
    public final EditText viewLinkName;

    @NonNull
    public final TextView viewTitle;

    protected MydialogBtnEditLinkBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View divider,
            TextView leftButton,
            TextView rightButton,
            EditText viewLink,
            EditText viewLinkName,
            TextView viewTitle) {
        // ViewDataBinding is set up first, then the view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.viewLink = viewLink;
        this.viewLinkName = viewLinkName;
        this.viewTitle = viewTitle;
    }

    @NonNull
    public static MydialogBtnEditLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MydialogBtnEditLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // R.layout.mydialog_btn_edit_link is the one layout this class inflates or binds; root
        // gets the view only when attachToRoot is true.
        return ViewDataBinding.<MydialogBtnEditLinkBinding>inflateInternal(inflater, R.layout.mydialog_btn_edit_link, root, attachToRoot, component);
    }

    @NonNull
    public static MydialogBtnEditLinkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MydialogBtnEditLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, leaving the view unattached and its root layout_ attributes
        // unresolved.
        return ViewDataBinding.<MydialogBtnEditLinkBinding>inflateInternal(inflater, R.layout.mydialog_btn_edit_link, null, false, component);
    }

    public static MydialogBtnEditLinkBinding bind(@NonNull View view) {
        // The default component stands in here, as in the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a mydialog_btn_edit_link layout, or the mapper throws.
     */
    @Deprecated
    public static MydialogBtnEditLinkBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the mapper returns this layout's binding for the view.
        return (MydialogBtnEditLinkBinding) bind(component, view, R.layout.mydialog_btn_edit_link);
    }
}
