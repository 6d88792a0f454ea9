/*
 * Gives typed entry points for the act_edit_group_managers layout and exposes a RecyclerView
 * between two TextViews. The inflate overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and defer to the deprecated forms, which pass the layout
 * id to ViewDataBinding.inflateInternal. bind attaches to an existing tree through
 * ViewDataBinding.bind.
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
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the act_edit_group_managers layout.
 */
public abstract class ActEditGroupManagersBinding extends ViewDataBinding {
    /**
     * Declared as a TextView; no click handling is set here, so any listener has to be attached by
     * the caller.
     */
    @NonNull
    public final TextView confirmButton;

    /**
     * No adapter or layout manager is set in this class; the caller must supply both before the
     * list can show items.
     */
    @NonNull
    public final RecyclerView actEditGroupManagerRv;

    /**
     * Second TextView of the layout; its text is never set here.
     */
    @NonNull
    public final TextView managerTextView;

    /**
     * confirmButton and managerTextView are both TextViews, so a subclass passing them out of
     * order would compile but swap the two fields.
     */
    protected ActEditGroupManagersBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView confirmButton,
            RecyclerView actEditGroupManagerRv,
            TextView managerTextView) {
        // Each reference is stored as given, with no null check.
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.actEditGroupManagerRv = actEditGroupManagerRv;
        this.managerTextView = managerTextView;
    }

    @NonNull
    public static ActEditGroupManagersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActEditGroupManagersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the view to root; false uses root only for layout parameters.
        return ViewDataBinding.<ActEditGroupManagersBinding>inflateInternal(inflater, R.layout.act_edit_group_managers, root, attachToRoot, component);
    }

    @NonNull
    public static ActEditGroupManagersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActEditGroupManagersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the result is detached and has no parent-derived layout
        // parameters.
        return ViewDataBinding.<ActEditGroupManagersBinding>inflateInternal(inflater, R.layout.act_edit_group_managers, null, false, component);
    }

    /**
     * Binds an existing view tree, filling in the default component as inflate does.
     */
    public static ActEditGroupManagersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_edit_group_managers layout, or the mapper throws.
     */
    @Deprecated
    public static ActEditGroupManagersBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActEditGroupManagersBinding) bind(component, view, R.layout.act_edit_group_managers);
    }
}
