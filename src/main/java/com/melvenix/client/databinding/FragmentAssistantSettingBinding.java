/*
 * Exposes the fragment_assistant_setting layout as three typed fields: two item views and a title
 * bar, all held as plain View. A subclass finds these views in the inflated hierarchy and passes
 * them to the protected constructor, which stores each once. The static inflate and bind overloads
 * route to ViewDataBinding, which asks the binding mapper for the subclass registered under this
 * layout id; overloads without a component argument use DataBindingUtil.getDefaultComponent().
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
 * Binding of the fragment_assistant_setting layout.
 */
public abstract class FragmentAssistantSettingBinding extends ViewDataBinding {
    /**
     * firstItem and secondItem are plain Views; code that needs a specific type must cast them.
     */
    @NonNull
    public final View firstItem;

    @NonNull
    public final View secondItem;

    /**
     * Held as a plain View, not as an included binding, so its children are found by id lookups.
     */
    @NonNull
    public final View titlebar;

    /**
     * All three parameters are View, so passing them in another order compiles but binds the wrong
     * views.
     */
    protected FragmentAssistantSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View firstItem,
            View secondItem,
            View titlebar) {
        // The base class is set up before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.titlebar = titlebar;
    }

    @NonNull
    public static FragmentAssistantSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Same as the four-argument form, with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FragmentAssistantSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot go straight to the inflation call for this layout id.
        return ViewDataBinding.<FragmentAssistantSettingBinding>inflateInternal(inflater, R.layout.fragment_assistant_setting, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAssistantSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAssistantSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and not attached, so the caller must add getRoot() to a hierarchy.
        return ViewDataBinding.<FragmentAssistantSettingBinding>inflateInternal(inflater, R.layout.fragment_assistant_setting, null, false, component);
    }

    public static FragmentAssistantSettingBinding bind(@NonNull View view) {
        // Binds an inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fragment_assistant_setting layout, or the mapper throws.
     */
    @Deprecated
    public static FragmentAssistantSettingBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper builds the subclass registered for this layout id.
        return (FragmentAssistantSettingBinding) bind(component, view, R.layout.fragment_assistant_setting);
    }
}
