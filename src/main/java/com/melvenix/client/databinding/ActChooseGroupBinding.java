/*
 * Gives typed entry points for the act_choose_group layout and exposes two TextViews that a
 * subclass finds and passes in. The inflate overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and defer to the deprecated forms. Those forms give the
 * layout id to ViewDataBinding.inflateInternal. bind attaches to an existing tree through
 * ViewDataBinding.bind.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the act_choose_group layout.
 */
public abstract class ActChooseGroupBinding extends ViewDataBinding {
    /**
     * Final and set once in the constructor; no binding step in this layout touches it, so its
     * text and listeners come from outside.
     */
    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView labelText;

    /**
     * Both views share the type TextView, so a subclass that passes them in the wrong order would
     * still compile but swap actionText and labelText.
     */
    protected ActChooseGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView actionText,
            TextView labelText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionText = actionText;
        // Each reference is stored as given, with no null check.
        this.labelText = labelText;
    }

    @NonNull
    public static ActChooseGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActChooseGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the view to root; false uses root only for layout parameters.
        return ViewDataBinding.<ActChooseGroupBinding>inflateInternal(inflater, R.layout.act_choose_group, root, attachToRoot, component);
    }

    @NonNull
    public static ActChooseGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActChooseGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated view comes back detached.
        return ViewDataBinding.<ActChooseGroupBinding>inflateInternal(inflater, R.layout.act_choose_group, null, false, component);
    }

    /**
     * Binds an existing tree instead of inflating; the default component is supplied as in
     * inflate.
     */
    public static ActChooseGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_choose_group layout, or the mapper throws.
     */
    @Deprecated
    public static ActChooseGroupBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActChooseGroupBinding) bind(component, view, R.layout.act_choose_group);
    }
}
