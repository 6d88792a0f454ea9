/*
 * Creates or attaches a typed binding for the chat_setting_groupname_editor_activity layout.
 * Overloads without a component argument insert DataBindingUtil.getDefaultComponent() and forward
 * to the deprecated overloads of the same shape. Those inflate through
 * ViewDataBinding.inflateInternal with R.layout.chat_setting_groupname_editor_activity, or hand an
 * existing view to the library's lookup by that layout id and cast the result. The class holds no
 * fields, so all view and flag state belongs to the subclass.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the chat_setting_groupname_editor_activity layout.
 */
public abstract class ChatSettingGroupnameEditorActivityBinding extends ViewDataBinding {
    /**
     * Passes the component, root view and observed local field count to ViewDataBinding without
     * change.
     */
    protected ChatSettingGroupnameEditorActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ChatSettingGroupnameEditorActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ChatSettingGroupnameEditorActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // As with LayoutInflater, true attaches the new root to root, while false only uses a
        // non-null root for layout parameters and leaves adding the view to the caller.
        return ViewDataBinding.<ChatSettingGroupnameEditorActivityBinding>inflateInternal(inflater, R.layout.chat_setting_groupname_editor_activity, root, attachToRoot, component);
    }

    @NonNull
    public static ChatSettingGroupnameEditorActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatSettingGroupnameEditorActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null and false give a detached root with no parent layout parameters.
        return ViewDataBinding.<ChatSettingGroupnameEditorActivityBinding>inflateInternal(inflater, R.layout.chat_setting_groupname_editor_activity, null, false, component);
    }

    public static ChatSettingGroupnameEditorActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a chat_setting_groupname_editor_activity layout, or the mapper throws.
     */
    @Deprecated
    public static ChatSettingGroupnameEditorActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the binding found for this layout id is a
        // ChatSettingGroupnameEditorActivityBinding.
        return (ChatSettingGroupnameEditorActivityBinding) bind(component, view, R.layout.chat_setting_groupname_editor_activity);
    }
}
