/*
 * Gives typed entry points for the act_cornet_setting layout and exposes an EditText together with
 * a nested ToolbarBinding. The inflate overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and defer to the deprecated forms, which give the layout
 * id to ViewDataBinding.inflateInternal. bind attaches to an existing tree through
 * ViewDataBinding.bind.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.melvenix.client.R;

/**
 * Binding of the act_cornet_setting layout.
 */
public abstract class ActCornetSettingBinding extends ViewDataBinding {
    /**
     * Nothing in this class reads or writes its text; callers get and set the content through the
     * field directly.
     */
    @NonNull
    public final EditText contentEditText;

    /**
     * A binding object, not a view; its own fields hold the toolbar's views, and its getRoot()
     * returns the toolbar container.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    /**
     * Arguments are stored by position, contentEditText first and titlebar second; their types
     * differ, so a swap would not compile.
     */
    protected ActCornetSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText contentEditText,
            ToolbarBinding titlebar) {
        // The base class gets the root and the local field count; the two references are kept only
        // here.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentEditText = contentEditText;
        this.titlebar = titlebar;
    }

    @NonNull
    public static ActCornetSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActCornetSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the view is added to root; with false, root only supplies layout
        // parameters.
        return ViewDataBinding.<ActCornetSettingBinding>inflateInternal(inflater, R.layout.act_cornet_setting, root, attachToRoot, component);
    }

    @NonNull
    public static ActCornetSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActCornetSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated root stays detached until the caller adds it.
        return ViewDataBinding.<ActCornetSettingBinding>inflateInternal(inflater, R.layout.act_cornet_setting, null, false, component);
    }

    /**
     * Binds an existing tree instead of inflating one; the default component is supplied as with
     * inflate.
     */
    public static ActCornetSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_cornet_setting layout, or the mapper throws.
     */
    @Deprecated
    public static ActCornetSettingBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActCornetSettingBinding) bind(component, view, R.layout.act_cornet_setting);
    }
}
