/*
 * Abstract binding for activity_base_translation_appraise, exposing a DragLayout, a content
 * LinearLayout and a plain View named vBgColor, with no variables. ActivityBaseSlideUpDownBinding
 * has the same three field names plus llSpaceFoldscreen, but the two classes only share
 * ViewDataBinding as a parent, so code cannot treat one as the other. Instances come from the
 * static inflate and bind overloads, which pass this layout's ID and the default component to
 * ViewDataBinding.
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
 * Binding of the activity_base_translation_appraise layout.
 */
public abstract class ActivityBaseTranslationAppraiseBinding extends ViewDataBinding {
    @NonNull
    public final DragLayout dragLayout;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * A plain View, so only generic View methods are available on it.
     */
    @NonNull
    public final View vBgColor;

    /**
     * Stores the views the concrete subclass located, after the superclass receives the component,
     * root and observed-field count.
     */
    protected ActivityBaseTranslationAppraiseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            DragLayout dragLayout,
            LinearLayout contentLayout,
            View vBgColor) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dragLayout = dragLayout;
        this.contentLayout = contentLayout;
        this.vBgColor = vBgColor;
    }

    @NonNull
    public static ActivityBaseTranslationAppraiseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Fills in the default component before delegating.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityBaseTranslationAppraiseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityBaseTranslationAppraiseBinding>inflateInternal(inflater, R.layout.activity_base_translation_appraise, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityBaseTranslationAppraiseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityBaseTranslationAppraiseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with false leaves the root detached for the caller.
        return ViewDataBinding.<ActivityBaseTranslationAppraiseBinding>inflateInternal(inflater, R.layout.activity_base_translation_appraise, null, false, component);
    }

    public static ActivityBaseTranslationAppraiseBinding bind(@NonNull View view) {
        // Binds an existing view with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_base_translation_appraise layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityBaseTranslationAppraiseBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the library's result to this layout's binding type.
        return (ActivityBaseTranslationAppraiseBinding) bind(component, view, R.layout.activity_base_translation_appraise);
    }
}
