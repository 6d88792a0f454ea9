/*
 * Wraps the act_my_company_item_header layout, exposing its header container and title text, and
 * supplies static factories that inflate the layout or bind an existing view of it. Component-free
 * overloads read the default component from DataBindingUtil and forward to the deprecated
 * overloads, which give R.layout.act_my_company_item_header to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the act_my_company_item_header layout.
 */
public abstract class ActMyCompanyItemHeaderBinding extends ViewDataBinding {
    /**
     * Set once in the constructor and never reassigned.
     */
    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView headerTitle;

    protected ActMyCompanyItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout headerLayout,
            TextView headerTitle) {
        // Called first so the superclass holds the root view before the fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.headerTitle = headerTitle;
    }

    @NonNull
    public static ActMyCompanyItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is true the header is added to root as well as inflated.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActMyCompanyItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The component argument reaches ViewDataBinding unchanged; only the layout id differs
        // between this file and its sibling bindings.
        return ViewDataBinding.<ActMyCompanyItemHeaderBinding>inflateInternal(inflater, R.layout.act_my_company_item_header, root, attachToRoot, component);
    }

    @NonNull
    public static ActMyCompanyItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, leaving the caller to place getRoot() in a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActMyCompanyItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActMyCompanyItemHeaderBinding>inflateInternal(inflater, R.layout.act_my_company_item_header, null, false, component);
    }

    public static ActMyCompanyItemHeaderBinding bind(@NonNull View view) {
        // Looks up the default component from DataBindingUtil before delegating.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_my_company_item_header layout, or the mapper throws.
     */
    @Deprecated
    public static ActMyCompanyItemHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActMyCompanyItemHeaderBinding) bind(component, view, R.layout.act_my_company_item_header);
    }
}
