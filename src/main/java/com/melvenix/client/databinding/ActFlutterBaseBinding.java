/*
 * Typed holder for the act_flutter_base layout, which exposes one FrameLayout that a generated
 * subclass finds and the protected constructor stores. The static inflate methods create the view
 * tree and its binding in one call, while bind wraps a tree that already exists. The forms without
 * a component argument fill in DataBindingUtil's default component and delegate to the deprecated
 * forms, which pass this layout's id to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the act_flutter_base layout.
 */
public abstract class ActFlutterBaseBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flFg;

    /**
     * Only one view is captured; the local field count passes straight through to ViewDataBinding.
     */
    protected ActFlutterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout flFg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flFg = flFg;
    }

    /**
     * With attachToRoot false the tree is returned unattached, and root only supplies its layout
     * params.
     */
    @NonNull
    public static ActFlutterBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActFlutterBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActFlutterBaseBinding>inflateInternal(inflater, R.layout.act_flutter_base, root, attachToRoot, component);
    }

    @NonNull
    public static ActFlutterBaseBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent at all, so the caller must place the returned root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActFlutterBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActFlutterBaseBinding>inflateInternal(inflater, R.layout.act_flutter_base, null, false, component);
    }

    /**
     * The view must already come from this layout; nothing is inflated here.
     */
    public static ActFlutterBaseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_flutter_base layout, or the mapper throws.
     */
    @Deprecated
    public static ActFlutterBaseBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActFlutterBaseBinding) bind(component, view, R.layout.act_flutter_base);
    }
}
