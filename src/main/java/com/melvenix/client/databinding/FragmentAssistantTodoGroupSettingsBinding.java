/*
 * Exposes the fragment_assistant_todo_group_settings layout as typed fields: three icon views, the
 * group name text, a list, a title bar and an included binding for creating a group. A subclass
 * finds these views in the inflated hierarchy and passes them to the protected constructor, which
 * stores each once in a final field. The static inflate and bind overloads route to
 * ViewDataBinding, which asks the binding mapper for the subclass registered under this layout id;
 * overloads without a component argument use DataBindingUtil.getDefaultComponent(). The fields are
 * the only state, and they never change after construction.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the fragment_assistant_todo_group_settings layout.
 */
public abstract class FragmentAssistantTodoGroupSettingsBinding extends ViewDataBinding {
    /**
     * ivDelete, ivDrag and ivRename all share the ImageView type; click handling for them is set
     * by callers, not here.
     */
    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivDrag;

    @NonNull
    public final ImageView ivRename;

    /**
     * Held as the included layout's own binding, so its views are reached through its fields.
     */
    @NonNull
    public final LayoutAssistantTodoCreateGroupBinding layoutCreateGroup;

    /**
     * The RecyclerView is stored without an adapter or layout manager; the caller must set both
     * before items show.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * A plain View, not an included binding, so its children are found by id lookups.
     */
    @NonNull
    public final View titlebar;

    /**
     * The text view that callers set to the group's name.
     */
    @NonNull
    public final TextView tvGroupName;

    /**
     * Parameters follow the field names in alphabetical order; the three ImageView arguments can
     * be swapped without a compile error but would then bind the wrong icons.
     */
    protected FragmentAssistantTodoGroupSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivDelete,
            ImageView ivDrag,
            ImageView ivRename,
            LayoutAssistantTodoCreateGroupBinding layoutCreateGroup,
            RecyclerView recyclerView,
            View titlebar,
            TextView tvGroupName) {
        // The base class is set up before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDelete = ivDelete;
        this.ivDrag = ivDrag;
        this.ivRename = ivRename;
        this.layoutCreateGroup = layoutCreateGroup;
        this.recyclerView = recyclerView;
        this.titlebar = titlebar;
        this.tvGroupName = tvGroupName;
    }

    @NonNull
    public static FragmentAssistantTodoGroupSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Same as the four-argument form, with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FragmentAssistantTodoGroupSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot go straight to the inflation call for this layout id.
        return ViewDataBinding.<FragmentAssistantTodoGroupSettingsBinding>inflateInternal(inflater, R.layout.fragment_assistant_todo_group_settings, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAssistantTodoGroupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, through the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAssistantTodoGroupSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and not attached, so the caller must add getRoot() to a hierarchy.
        return ViewDataBinding.<FragmentAssistantTodoGroupSettingsBinding>inflateInternal(inflater, R.layout.fragment_assistant_todo_group_settings, null, false, component);
    }

    public static FragmentAssistantTodoGroupSettingsBinding bind(@NonNull View view) {
        // Binds an inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fragment_assistant_todo_group_settings layout, or the mapper throws.
     */
    @Deprecated
    public static FragmentAssistantTodoGroupSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper builds the subclass registered for this layout id.
        return (FragmentAssistantTodoGroupSettingsBinding) bind(component, view, R.layout.fragment_assistant_todo_group_settings);
    }
}
