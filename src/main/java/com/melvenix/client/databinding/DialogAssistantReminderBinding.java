/*
 * Abstract binding for the dialog_assistant_reminder layout, exposing a close button, an image,
 * two text views and two included button bindings as public final fields. The protected
 * constructor receives these already mapped and stores each one once. Static inflate and bind
 * overloads create instances through ViewDataBinding.inflateInternal or the library mapper with
 * this layout id. They use DataBindingUtil's default component when none is given.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the dialog_assistant_reminder layout.
 */
public abstract class DialogAssistantReminderBinding extends ViewDataBinding {
    @NonNull
    public final Button btnClose;

    @NonNull
    public final ImageView ivAvatar;

    /**
     * An included layout, so this field holds that layout's own binding rather than a view; the
     * concrete class runs its passes as part of this binding's.
     */
    @NonNull
    public final LayoutAssistantReminderBtnBinding layoutGotIt;

    /**
     * A second inclusion of the same layout, whose binding of the same type is kept separately
     * from layoutGotIt.
     */
    @NonNull
    public final LayoutAssistantReminderBtnBinding layoutViewNow;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    /**
     * The view arguments arrive in the order the concrete class reads them from its bindings
     * array, slots 1 through 6.
     */
    protected DialogAssistantReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnClose,
            ImageView ivAvatar,
            LayoutAssistantReminderBtnBinding layoutGotIt,
            LayoutAssistantReminderBtnBinding layoutViewNow,
            TextView tvContent,
            TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClose = btnClose;
        this.ivAvatar = ivAvatar;
        this.layoutGotIt = layoutGotIt;
        this.layoutViewNow = layoutViewNow;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static DialogAssistantReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards the caller's parent and attach flag unchanged, adding only the default
        // component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogAssistantReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogAssistantReminderBinding>inflateInternal(inflater, R.layout.dialog_assistant_reminder, root, attachToRoot, component);
    }

    @NonNull
    public static DialogAssistantReminderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogAssistantReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the caller must attach the returned root itself.
        return ViewDataBinding.<DialogAssistantReminderBinding>inflateInternal(inflater, R.layout.dialog_assistant_reminder, null, false, component);
    }

    public static DialogAssistantReminderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_assistant_reminder layout, or the mapper throws.
     */
    @Deprecated
    public static DialogAssistantReminderBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogAssistantReminderBinding) bind(component, view, R.layout.dialog_assistant_reminder);
    }
}
