/*
 * Abstract data binding for the home_menu_more_dialog layout, giving callers the blankArea and
 * viewBottom views and the menuList RecyclerView. The constructor stores the three views once, in
 * the order the subclass passes them. Inflate forms without a component route through
 * DataBindingUtil.getDefaultComponent() to inflateInternal with the layout id. bind(View) routes
 * to the base bind for an already inflated view.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the home_menu_more_dialog layout.
 */
public abstract class HomeMenuMoreDialogBinding extends ViewDataBinding {
    /**
     * Typed as a plain View, so only generic View methods apply without a cast.
     */
    @NonNull
    public final View blankArea;

    /**
     * Typed as RecyclerView, so callers can set its adapter directly.
     */
    @NonNull
    public final RecyclerView menuList;

    @NonNull
    public final View viewBottom;

    protected HomeMenuMoreDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View blankArea,
            RecyclerView menuList,
            View viewBottom) {
        // The super call must come first; the view fields are final and are set only here.
        super(_bindingComponent, _root, _localFieldCount);
        this.blankArea = blankArea;
        this.menuList = menuList;
        this.viewBottom = viewBottom;
    }

    @NonNull
    public static HomeMenuMoreDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates to the deprecated four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static HomeMenuMoreDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<HomeMenuMoreDialogBinding>inflateInternal(inflater, R.layout.home_menu_more_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static HomeMenuMoreDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeMenuMoreDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root itself.
        return ViewDataBinding.<HomeMenuMoreDialogBinding>inflateInternal(inflater, R.layout.home_menu_more_dialog, null, false, component);
    }

    public static HomeMenuMoreDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a home_menu_more_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static HomeMenuMoreDialogBinding bind(@NonNull View view, @Nullable Object component) {
        return (HomeMenuMoreDialogBinding) bind(component, view, R.layout.home_menu_more_dialog);
    }
}
