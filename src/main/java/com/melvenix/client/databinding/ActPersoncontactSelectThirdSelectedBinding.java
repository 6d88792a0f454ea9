/*
 * Declares the binding type for the act_personcontact_select_third_selected layout, with no view
 * fields of its own. Its static inflate overloads converge on ViewDataBinding.inflateInternal with
 * the layout id, and its bind overloads on the inherited bind with that id. Each form without a
 * component argument forwards DataBindingUtil.getDefaultComponent(), so only the deprecated forms
 * ever see a caller-chosen component.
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
 * Binding of the act_personcontact_select_third_selected layout.
 */
public abstract class ActPersoncontactSelectThirdSelectedBinding extends ViewDataBinding {
    /**
     * Holds no state beyond the base class; the three arguments go straight to ViewDataBinding.
     */
    protected ActPersoncontactSelectThirdSelectedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActPersoncontactSelectThirdSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // root may be null, and then attachToRoot has no parent to attach to.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActPersoncontactSelectThirdSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActPersoncontactSelectThirdSelectedBinding>inflateInternal(inflater, R.layout.act_personcontact_select_third_selected, root, attachToRoot, component);
    }

    @NonNull
    public static ActPersoncontactSelectThirdSelectedBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and attachToRoot false, since both
        // end in inflateInternal with those values.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActPersoncontactSelectThirdSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActPersoncontactSelectThirdSelectedBinding>inflateInternal(inflater, R.layout.act_personcontact_select_third_selected, null, false, component);
    }

    /**
     * Works on a view that was already inflated elsewhere instead of inflating a new one.
     */
    public static ActPersoncontactSelectThirdSelectedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_personcontact_select_third_selected layout, or the mapper throws.
     */
    @Deprecated
    public static ActPersoncontactSelectThirdSelectedBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActPersoncontactSelectThirdSelectedBinding) bind(component, view, R.layout.act_personcontact_select_third_selected);
    }
}
