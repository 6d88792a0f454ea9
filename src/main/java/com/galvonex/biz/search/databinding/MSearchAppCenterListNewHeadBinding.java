/*
 * Supplies static factories that return an MSearchAppCenterListNewHeadBinding for the
 * m_search_app_center_list_new_head layout, by inflating it or by binding a view already inflated
 * from it. The overloads without a component look up DataBindingUtil's default component and call
 * their deprecated twins. These pass R.layout.m_search_app_center_list_new_head to
 * ViewDataBinding's inflateInternal or bind.
 */
package com.galvonex.biz.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.biz.search.R;

/**
 * Binding of the m_search_app_center_list_new_head layout.
 */
public abstract class MSearchAppCenterListNewHeadBinding extends ViewDataBinding {
    /**
     * ViewDataBinding receives the local field count unchanged and sizes its slots for observed
     * fields from it.
     */
    protected MSearchAppCenterListNewHeadBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static MSearchAppCenterListNewHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is null unless set through DataBindingUtil; the four-argument
        // overload takes null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MSearchAppCenterListNewHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflates under root; when attachToRoot is false, root only supplies layout params for
        // the new view.
        return ViewDataBinding.<MSearchAppCenterListNewHeadBinding>inflateInternal(inflater, R.layout.m_search_app_center_list_new_head, root, attachToRoot, component);
    }

    @NonNull
    public static MSearchAppCenterListNewHeadBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the returned root view is detached, so the caller must add it to a
        // hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MSearchAppCenterListNewHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<MSearchAppCenterListNewHeadBinding>inflateInternal(inflater, R.layout.m_search_app_center_list_new_head, null, false, component);
    }

    public static MSearchAppCenterListNewHeadBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a m_search_app_center_list_new_head layout, or the mapper throws.
     */
    @Deprecated
    public static MSearchAppCenterListNewHeadBinding bind(@NonNull View view, @Nullable Object component) {
        return (MSearchAppCenterListNewHeadBinding) bind(component, view, R.layout.m_search_app_center_list_new_head);
    }
}
