/*
 * Exposes the views of the v8_app_center_list_item layout, along with the binding of a nested
 * layout, and the static factories that create a binding for it. Inflating goes through
 * ViewDataBinding.inflateInternal, and binding an existing view goes through the base bind, both
 * with this layout's id. Overloads without a component use DataBindingUtil.getDefaultComponent().
 * The seventeen fields are filled once by the constructor and never reassigned, so a binding
 * always points at the views it was built with.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

/**
 * Binding of the v8_app_center_list_item layout.
 */
public abstract class V8AppCenterListItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout linearLayout0;

    @NonNull
    public final LinearLayout appCenterListItemBottom;

    @NonNull
    public final LinearLayout appCenterListItemLabel;

    @NonNull
    public final ImageView appCenterListItemLogo;

    @NonNull
    public final ImageView appCenterListItemRightIcon;

    @NonNull
    public final TextView appCenterListItemTvAdd;

    @NonNull
    public final TextView appCenterListItemTvDel;

    @NonNull
    public final TextView appCenterListItemTvName;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final LinearLayout includeAuthType;

    @NonNull
    public final ImageView ivAuthType;

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * This is the only field whose type is a binding rather than a view class; it arrives
     * ready-made through the constructor and is stored as given.
     */
    @NonNull
    public final AppCenterListHeadBinding llHead;

    @NonNull
    public final TextView tvAuthType;

    @NonNull
    public final TextView tvBout;

    /**
     * Declared as ImageView, so it takes an image rather than text.
     */
    @NonNull
    public final ImageView tvFree;

    @NonNull
    public final LinearLayout viewClickable;

    /**
     * The parameter list mirrors the field order exactly, with seventeen values after the three
     * base arguments; several share a type, so a swapped argument still compiles.
     */
    protected V8AppCenterListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout linearLayout0,
            LinearLayout appCenterListItemBottom,
            LinearLayout appCenterListItemLabel,
            ImageView appCenterListItemLogo,
            ImageView appCenterListItemRightIcon,
            TextView appCenterListItemTvAdd,
            TextView appCenterListItemTvDel,
            TextView appCenterListItemTvName,
            View bottomLine,
            LinearLayout includeAuthType,
            ImageView ivAuthType,
            LinearLayout rootLayout,
            AppCenterListHeadBinding llHead,
            TextView tvAuthType,
            TextView tvBout,
            ImageView tvFree,
            LinearLayout viewClickable) {
        // The base class needs the count of observed local fields before any of them can be
        // watched.
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayout0 = linearLayout0;
        this.appCenterListItemBottom = appCenterListItemBottom;
        this.appCenterListItemLabel = appCenterListItemLabel;
        this.appCenterListItemLogo = appCenterListItemLogo;
        this.appCenterListItemRightIcon = appCenterListItemRightIcon;
        this.appCenterListItemTvAdd = appCenterListItemTvAdd;
        this.appCenterListItemTvDel = appCenterListItemTvDel;
        this.appCenterListItemTvName = appCenterListItemTvName;
        this.bottomLine = bottomLine;
        this.includeAuthType = includeAuthType;
        this.ivAuthType = ivAuthType;
        this.rootLayout = rootLayout;
        this.llHead = llHead;
        this.tvAuthType = tvAuthType;
        this.tvBout = tvBout;
        this.tvFree = tvFree;
        this.viewClickable = viewClickable;
    }

    @NonNull
    public static V8AppCenterListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Fills in the default component, which is null when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static V8AppCenterListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The layout id fixed here is what ties this binding to v8_app_center_list_item;
        // attachToRoot decides whether the inflated tree joins root at once.
        return ViewDataBinding.<V8AppCenterListItemBinding>inflateInternal(inflater, R.layout.v8_app_center_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static V8AppCenterListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static V8AppCenterListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached, with no parent, no parent layout parameters and nothing attached.
        return ViewDataBinding.<V8AppCenterListItemBinding>inflateInternal(inflater, R.layout.v8_app_center_list_item, null, false, component);
    }

    public static V8AppCenterListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a v8_app_center_list_item layout, or the mapper throws.
     */
    @Deprecated
    public static V8AppCenterListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind returns the general binding type for this layout id; the cast narrows it.
        return (V8AppCenterListItemBinding) bind(component, view, R.layout.v8_app_center_list_item);
    }
}
