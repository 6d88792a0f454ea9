/*
 * Gives the assistant_delegate_whitelist_add_popup layout a binding type that exposes four views,
 * a divider and three TextViews, as public final fields, plus static inflate and bind entry
 * points. The subclass finds the views and passes them to the constructor. Each overload without a
 * component argument forwards to its deprecated twin with DataBindingUtil's default component
 * before ViewDataBinding inflates or binds the layout.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the assistant_delegate_whitelist_add_popup layout.
 */
public abstract class AssistantDelegateWhitelistAddPopupBinding extends ViewDataBinding {
    /**
     * Each view field is set once in the constructor and, being final, keeps pointing at the same
     * view for the binding's life.
     */
    @NonNull
    public final View groupDivider;

    @NonNull
    public final TextView tvAddByGroup;

    @NonNull
    public final TextView tvAddByOrg;

    @NonNull
    public final TextView tvAddByPerson;

    /**
     * Arguments follow field order; swapping two TextView arguments compiles but wires a field to
     * the wrong view.
     */
    protected AssistantDelegateWhitelistAddPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View groupDivider,
            TextView tvAddByGroup,
            TextView tvAddByOrg,
            TextView tvAddByPerson) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupDivider = groupDivider;
        this.tvAddByGroup = tvAddByGroup;
        this.tvAddByOrg = tvAddByOrg;
        this.tvAddByPerson = tvAddByPerson;
    }

    @NonNull
    public static AssistantDelegateWhitelistAddPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static AssistantDelegateWhitelistAddPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout, adds it to root only if attachToRoot is true, and
        // returns the binding built for it.
        return ViewDataBinding.<AssistantDelegateWhitelistAddPopupBinding>inflateInternal(inflater, R.layout.assistant_delegate_whitelist_add_popup, root, attachToRoot, component);
    }

    @NonNull
    public static AssistantDelegateWhitelistAddPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AssistantDelegateWhitelistAddPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The inflated view is returned unattached because no parent is given.
        return ViewDataBinding.<AssistantDelegateWhitelistAddPopupBinding>inflateInternal(inflater, R.layout.assistant_delegate_whitelist_add_popup, null, false, component);
    }

    public static AssistantDelegateWhitelistAddPopupBinding bind(@NonNull View view) {
        // Picks the same default component as the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a assistant_delegate_whitelist_add_popup layout, or the mapper throws.
     */
    @Deprecated
    public static AssistantDelegateWhitelistAddPopupBinding bind(@NonNull View view, @Nullable Object component) {
        return (AssistantDelegateWhitelistAddPopupBinding) bind(component, view, R.layout.assistant_delegate_whitelist_add_popup);
    }
}
