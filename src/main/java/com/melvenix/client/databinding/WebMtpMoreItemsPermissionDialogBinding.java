/*
 * Exposes the check box and the two text buttons of the web_mtp_more_items_permission_dialog
 * layout, with factories that inflate it or bind to an existing tree. Each public factory supplies
 * DataBindingUtil's default component and delegates to a deprecated overload, which passes the
 * layout id to ViewDataBinding; the concrete binding then sets the three final fields once through
 * the protected constructor. Callers read the check box state and attach click handling to the two
 * text views through these fields.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the web_mtp_more_items_permission_dialog layout.
 */
public abstract class WebMtpMoreItemsPermissionDialogBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox hideCheckBox;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView openArticleButton;

    /**
     * The views arrive in the order check box, cancel, open article, and each is stored once for
     * the binding's lifetime.
     */
    protected WebMtpMoreItemsPermissionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox hideCheckBox, TextView cancelButton, TextView openArticleButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hideCheckBox = hideCheckBox;
        this.cancelButton = cancelButton;
        this.openArticleButton = openArticleButton;
    }

    /**
     * Default component filled in; root becomes the parent only when attachToRoot is true.
     */
    @NonNull
    public static WebMtpMoreItemsPermissionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static WebMtpMoreItemsPermissionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WebMtpMoreItemsPermissionDialogBinding>inflateInternal(inflater, R.layout.web_mtp_more_items_permission_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static WebMtpMoreItemsPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Detached inflation with no parent; layout parameters come only when the caller adds the
     * root.
     */
    @NonNull
    @Deprecated
    public static WebMtpMoreItemsPermissionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<WebMtpMoreItemsPermissionDialogBinding>inflateInternal(inflater, R.layout.web_mtp_more_items_permission_dialog, null, false, component);
    }

    /**
     * Reuses a dialog view that is already inflated rather than creating a second copy.
     */
    public static WebMtpMoreItemsPermissionDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a web_mtp_more_items_permission_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static WebMtpMoreItemsPermissionDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Cast from the general ViewDataBinding the superclass returns to this dialog's binding
        // type.
        return (WebMtpMoreItemsPermissionDialogBinding) bind(component, view, R.layout.web_mtp_more_items_permission_dialog);
    }
}
