/*
 * Wraps three parts of the activity_ext_org_person_select layout: a FrameLayout container, a
 * RelativeLayout at the bottom and an included toolbar binding. Instances come from the static
 * factories. These resolve to ViewDataBinding.inflateInternal, or to the base bind, with
 * R.layout.activity_ext_org_person_select. When no component is passed, they use
 * DataBindingUtil.getDefaultComponent().
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.melvenix.client.R;

/**
 * Binding of the activity_ext_org_person_select layout.
 */
public abstract class ActivityExtOrgPersonSelectBinding extends ViewDataBinding {
    /**
     * A FrameLayout, so views or fragments added to it at runtime stack on top of each other
     * inside its bounds.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RelativeLayout layoutDetailBottom;

    /**
     * Nested binding for the included toolbar; its views live on titlebar, not on this class.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    /**
     * The three parameters all have distinct types, so a reordered call fails to compile rather
     * than binding the wrong view.
     */
    protected ActivityExtOrgPersonSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout container,
            RelativeLayout layoutDetailBottom,
            ToolbarBinding titlebar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.layoutDetailBottom = layoutDetailBottom;
        this.titlebar = titlebar;
    }

    /**
     * attachToRoot true adds the inflated root to root before returning; false only uses root for
     * layout params.
     */
    @NonNull
    public static ActivityExtOrgPersonSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityExtOrgPersonSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityExtOrgPersonSelectBinding>inflateInternal(inflater, R.layout.activity_ext_org_person_select, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityExtOrgPersonSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes the default component on to the deprecated form, which inflates with no parent
        // and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityExtOrgPersonSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityExtOrgPersonSelectBinding>inflateInternal(inflater, R.layout.activity_ext_org_person_select, null, false, component);
    }

    /**
     * For a view already inflated from activity_ext_org_person_select; it delegates with the
     * default component.
     */
    public static ActivityExtOrgPersonSelectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_ext_org_person_select layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityExtOrgPersonSelectBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityExtOrgPersonSelectBinding) bind(component, view, R.layout.activity_ext_org_person_select);
    }
}
