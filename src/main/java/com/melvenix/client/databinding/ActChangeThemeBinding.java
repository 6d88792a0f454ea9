/*
 * Gives typed entry points for inflating or binding the act_change_theme layout, and exposes its
 * RecyclerView as a final field. The inflate overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and pass on to the deprecated forms. Those forms give the
 * layout id to ViewDataBinding.inflateInternal. bind routes an existing view through
 * ViewDataBinding.bind. The concrete subclass finds the RecyclerView and passes it to the
 * constructor.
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
 * Binding of the act_change_theme layout.
 */
public abstract class ActChangeThemeBinding extends ViewDataBinding {
    /**
     * Set once from the constructor argument. Nothing in this class configures it, so its adapter
     * and layout manager must come from the caller.
     */
    @NonNull
    public final RecyclerView recyclerView;

    protected ActChangeThemeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        // Stored as given, with no null check; @NonNull is only an annotation and is not enforced
        // here.
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static ActChangeThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActChangeThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the new view is added to root, or whether root only
        // supplies layout parameters.
        return ViewDataBinding.<ActChangeThemeBinding>inflateInternal(inflater, R.layout.act_change_theme, root, attachToRoot, component);
    }

    @NonNull
    public static ActChangeThemeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActChangeThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root view stays detached and the caller must add it.
        return ViewDataBinding.<ActChangeThemeBinding>inflateInternal(inflater, R.layout.act_change_theme, null, false, component);
    }

    public static ActChangeThemeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_change_theme layout, or the mapper throws.
     */
    @Deprecated
    public static ActChangeThemeBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActChangeThemeBinding) bind(component, view, R.layout.act_change_theme);
    }
}
