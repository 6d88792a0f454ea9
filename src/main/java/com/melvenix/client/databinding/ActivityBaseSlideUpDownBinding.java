/*
 * Abstract binding for activity_base_slide_up_down that exposes four views: a DragLayout, a
 * content LinearLayout, the llSpaceFoldscreen LinearLayout and a plain View named vBgColor. It has
 * no variables, so instances only carry view references. They come from the static inflate and
 * bind overloads, each routed through the default component to ViewDataBinding with this layout's
 * ID.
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

import com.galvonex.ui.view.DragLayout;
import com.melvenix.client.R;

/**
 * Binding of the activity_base_slide_up_down layout.
 */
public abstract class ActivityBaseSlideUpDownBinding extends ViewDataBinding {
    /**
     * DragLayout is the only custom view type here; the binding only holds the reference.
     */
    @NonNull
    public final DragLayout dragLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout llSpaceFoldscreen;

    /**
     * Typed as a plain View, so it offers only generic View methods.
     */
    @NonNull
    public final View vBgColor;

    /**
     * contentLayout and llSpaceFoldscreen share the LinearLayout type, so swapped arguments
     * compile but cross the fields.
     */
    protected ActivityBaseSlideUpDownBinding(Object _bindingComponent, View _root, int _localFieldCount,
            DragLayout dragLayout,
            LinearLayout contentLayout,
            LinearLayout llSpaceFoldscreen,
            View vBgColor) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dragLayout = dragLayout;
        this.contentLayout = contentLayout;
        this.llSpaceFoldscreen = llSpaceFoldscreen;
        this.vBgColor = vBgColor;
    }

    @NonNull
    public static ActivityBaseSlideUpDownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default component before delegating to the deprecated form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityBaseSlideUpDownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityBaseSlideUpDownBinding>inflateInternal(inflater, R.layout.activity_base_slide_up_down, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityBaseSlideUpDownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityBaseSlideUpDownBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the root is returned unattached.
        return ViewDataBinding.<ActivityBaseSlideUpDownBinding>inflateInternal(inflater, R.layout.activity_base_slide_up_down, null, false, component);
    }

    public static ActivityBaseSlideUpDownBinding bind(@NonNull View view) {
        // Binds an already inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_base_slide_up_down layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityBaseSlideUpDownBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityBaseSlideUpDownBinding) bind(component, view, R.layout.activity_base_slide_up_down);
    }
}
