/*
 * Holds typed references to the views of the dialog_reminder layout: an avatar image, three text
 * views and two bindings of an included button layout. Static factories either inflate the layout
 * or wrap a tree that is already inflated. Forms without a component argument use
 * DataBindingUtil's default component and forward to the deprecated forms, which pass the
 * dialog_reminder layout id to ViewDataBinding. A subclass assigns every field once, through the
 * protected constructor.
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
 * Binding of the dialog_reminder layout.
 */
public abstract class DialogReminderBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivAvatar;

    /**
     * The binding of an included layout, not a view; the button's own views are reached through
     * it.
     */
    @NonNull
    public final LayoutReminderBtnBinding layoutLater;

    @NonNull
    public final LayoutReminderBtnBinding layoutViewNow;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvTitle;

    /**
     * Parameter order must match the slot order the subclass uses when it casts the mapped views.
     */
    protected DialogReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivAvatar,
            LayoutReminderBtnBinding layoutLater,
            LayoutReminderBtnBinding layoutViewNow,
            TextView tvContent,
            TextView tvName,
            TextView tvTitle) {
        // The base constructor must run first, so the root and component are stored before the
        // fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAvatar = ivAvatar;
        this.layoutLater = layoutLater;
        this.layoutViewNow = layoutViewNow;
        this.tvContent = tvContent;
        this.tvName = tvName;
        this.tvTitle = tvTitle;
    }

    /**
     * A null root makes attachToRoot meaningless and gives the inflated root no parent layout
     * params.
     */
    @NonNull
    public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The cast is correct only because dialog_reminder maps to this binding type.
        return ViewDataBinding.<DialogReminderBinding>inflateInternal(inflater, R.layout.dialog_reminder, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent; the caller attaches the returned root and sets its layout params.
     */
    @NonNull
    public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // null and false together mean nothing is attached and no parent params apply.
        return ViewDataBinding.<DialogReminderBinding>inflateInternal(inflater, R.layout.dialog_reminder, null, false, component);
    }

    /**
     * Wraps views that already exist; nothing is inflated.
     */
    public static DialogReminderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_reminder layout, or the mapper throws.
     */
    @Deprecated
    public static DialogReminderBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the base result, which the layout id passed here determines.
        return (DialogReminderBinding) bind(component, view, R.layout.dialog_reminder);
    }
}
