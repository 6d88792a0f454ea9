/*
 * Holds typed references to three views of the v8_nav_org_normal_list_item layout and offers
 * static factories that inflate it or bind to a tree that is already inflated. Each public factory
 * supplies DataBindingUtil's default component and delegates to a deprecated overload, which hands
 * the layout id to ViewDataBinding; that superclass builds the concrete binding and stores the
 * views through the protected constructor. Because the fields are final and set only there, a
 * binding never switches to another inflation's views.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the v8_nav_org_normal_list_item layout.
 */
public abstract class V8NavOrgNormalListItemBinding extends ViewDataBinding {
    @NonNull
    public final View vDivider;

    @NonNull
    public final CommonListItem vDividerSection;

    @NonNull
    public final LinearLayout linearLayout2;

    /**
     * The superclass receives the component, the root and the number of observed local fields; the
     * three views are kept as they are passed in.
     */
    protected V8NavOrgNormalListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View vDivider,
            CommonListItem vDividerSection,
            LinearLayout linearLayout2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.vDivider = vDivider;
        this.vDividerSection = vDividerSection;
        this.linearLayout2 = linearLayout2;
    }

    /**
     * Uses the default component; root supplies layout parameters, and is the view that becomes
     * the parent only when attachToRoot is true.
     */
    @NonNull
    public static V8NavOrgNormalListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static V8NavOrgNormalListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<V8NavOrgNormalListItemBinding>inflateInternal(inflater, R.layout.v8_nav_org_normal_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static V8NavOrgNormalListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes a null parent and false, so the root is inflated detached and without layout
     * parameters from a container.
     */
    @NonNull
    @Deprecated
    public static V8NavOrgNormalListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<V8NavOrgNormalListItemBinding>inflateInternal(inflater, R.layout.v8_nav_org_normal_list_item, null, false, component);
    }

    /**
     * Binds to an existing tree rather than inflating one, reusing the views already on screen.
     */
    public static V8NavOrgNormalListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a v8_nav_org_normal_list_item layout, or the mapper throws.
     */
    @Deprecated
    public static V8NavOrgNormalListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Cast needed because the superclass returns ViewDataBinding; a view from another layout
        // makes the lookup throw before this point.
        return (V8NavOrgNormalListItemBinding) bind(component, view, R.layout.v8_nav_org_normal_list_item);
    }
}
