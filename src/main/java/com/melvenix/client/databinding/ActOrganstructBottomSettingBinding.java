/*
 * Declares the binding type for act_organstruct_bottom_setting, which exposes no views, so callers
 * reach the layout through getRoot(). Static inflate and bind overloads build or attach an
 * instance; the component-free forms read DataBindingUtil's default component and forward to the
 * deprecated forms, which give R.layout.act_organstruct_bottom_setting to ViewDataBinding.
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
 * Binding of the act_organstruct_bottom_setting layout.
 */
public abstract class ActOrganstructBottomSettingBinding extends ViewDataBinding {
    /**
     * Forwards all arguments to ViewDataBinding, which holds the root and observed-field table.
     */
    protected ActOrganstructBottomSettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActOrganstructBottomSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // attachToRoot true inflates into root directly; false leaves adding the view to the
        // caller.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActOrganstructBottomSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The layout id chooses the concrete binding, and the result is cast to this type.
        return ViewDataBinding.<ActOrganstructBottomSettingBinding>inflateInternal(inflater, R.layout.act_organstruct_bottom_setting, root, attachToRoot, component);
    }

    @NonNull
    public static ActOrganstructBottomSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout attributes are not resolved against any container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActOrganstructBottomSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActOrganstructBottomSettingBinding>inflateInternal(inflater, R.layout.act_organstruct_bottom_setting, null, false, component);
    }

    public static ActOrganstructBottomSettingBinding bind(@NonNull View view) {
        // Delegates with DataBindingUtil's default component, which can be null.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_organstruct_bottom_setting layout, or the mapper throws.
     */
    @Deprecated
    public static ActOrganstructBottomSettingBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActOrganstructBottomSettingBinding) bind(component, view, R.layout.act_organstruct_bottom_setting);
    }
}
