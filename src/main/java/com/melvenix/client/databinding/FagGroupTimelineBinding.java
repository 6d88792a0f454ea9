/*
 * Typed binding for the fag_group_timeline layout, exposing one LinearLayout from it as
 * contentLayout. A subclass finds that view and passes it to the protected constructor, which
 * stores it in a final public field. The inflate overloads produce a new tree with its binding,
 * and the bind overloads attach a binding to a tree that is already inflated. The short overloads
 * supply DataBindingUtil.getDefaultComponent(), then defer to the deprecated overloads. Those
 * overloads call the library with R.layout.fag_group_timeline.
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

import com.melvenix.client.R;

/**
 * Binding of the fag_group_timeline layout.
 */
public abstract class FagGroupTimelineBinding extends ViewDataBinding {
    /**
     * Set once in the constructor and never reassigned, so it stays the same view for the
     * binding's lifetime.
     */
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * contentLayout is stored as given, so the subclass must pass the LinearLayout found in this
     * layout's tree.
     */
    protected FagGroupTimelineBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout contentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
    }

    @NonNull
    public static FagGroupTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagGroupTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is true the tree is added under root. If false and root is non-null,
        // root only provides layout parameters.
        return ViewDataBinding.<FagGroupTimelineBinding>inflateInternal(inflater, R.layout.fag_group_timeline, root, attachToRoot, component);
    }

    @NonNull
    public static FagGroupTimelineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagGroupTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so the caller must add the returned root to a container before its
        // layout_ attributes take effect.
        return ViewDataBinding.<FagGroupTimelineBinding>inflateInternal(inflater, R.layout.fag_group_timeline, null, false, component);
    }

    public static FagGroupTimelineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_group_timeline layout, or the mapper throws.
     */
    @Deprecated
    public static FagGroupTimelineBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagGroupTimelineBinding) bind(component, view, R.layout.fag_group_timeline);
    }
}
