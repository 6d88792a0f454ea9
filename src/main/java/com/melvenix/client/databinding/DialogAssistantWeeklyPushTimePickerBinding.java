/*
 * Gives callers a typed handle on the dialog_assistant_weekly_push_time_picker layout, either by
 * inflating it or by wrapping a root that is already inflated. Every inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. The shorter
 * forms only add DataBindingUtil's default component. The public final view fields are set once by
 * the protected constructor from views a subclass has resolved, so they stay fixed for the life of
 * the binding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the dialog_assistant_weekly_push_time_picker layout.
 */
public abstract class DialogAssistantWeeklyPushTimePickerBinding extends ViewDataBinding {
    /**
     * Non-null because the subclass assigns each field from its mapped view array at construction;
     * it is never reassigned.
     */
    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final CheckBox cb1;

    @NonNull
    public final CheckBox cb2;

    @NonNull
    public final CheckBox cb3;

    @NonNull
    public final CheckBox cb4;

    @NonNull
    public final CheckBox cb5;

    @NonNull
    public final LinearLayout llContainer;

    @NonNull
    public final View rb8;

    /**
     * The view arguments must arrive in the same order as the fields are declared.
     * _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observed
     * fields from it.
     */
    protected DialogAssistantWeeklyPushTimePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnCancel,
            Button btnConfirm,
            CheckBox cb1,
            CheckBox cb2,
            CheckBox cb3,
            CheckBox cb4,
            CheckBox cb5,
            LinearLayout llContainer,
            View rb8) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.cb1 = cb1;
        this.cb2 = cb2;
        this.cb3 = cb3;
        this.cb4 = cb4;
        this.cb5 = cb5;
        this.llContainer = llContainer;
        this.rb8 = rb8;
    }

    @NonNull
    public static DialogAssistantWeeklyPushTimePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Routes through the four-argument form so the layout id appears in one place for this
        // path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogAssistantWeeklyPushTimePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated tree is added to root. When it is false, root
        // only supplies layout parameters and may be null.
        return ViewDataBinding.<DialogAssistantWeeklyPushTimePickerBinding>inflateInternal(inflater, R.layout.dialog_assistant_weekly_push_time_picker, root, attachToRoot, component);
    }

    @NonNull
    public static DialogAssistantWeeklyPushTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogAssistantWeeklyPushTimePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the returned root is detached, and the caller
        // must add it to a container.
        return ViewDataBinding.<DialogAssistantWeeklyPushTimePickerBinding>inflateInternal(inflater, R.layout.dialog_assistant_weekly_push_time_picker, null, false, component);
    }

    public static DialogAssistantWeeklyPushTimePickerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_assistant_weekly_push_time_picker layout, or the mapper throws.
     */
    @Deprecated
    public static DialogAssistantWeeklyPushTimePickerBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on bind resolving this layout id to this binding type.
        return (DialogAssistantWeeklyPushTimePickerBinding) bind(component, view, R.layout.dialog_assistant_weekly_push_time_picker);
    }
}
