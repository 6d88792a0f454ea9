/*
 * Exposes the message TextView and the ImageView of the act_fragment_empty_layout layout as final
 * fields. A generated subclass finds both views and passes them to the protected constructor.
 * Static inflate methods create the tree and the binding together, and bind wraps an existing
 * tree. The overloads without a component use DataBindingUtil's default component and forward to
 * the deprecated ones, which pass this layout's id to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the act_fragment_empty_layout layout.
 */
public abstract class ActFragmentEmptyLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView emptyText;

    @NonNull
    public final ImageView emptyImg;

    /**
     * Text view first, image second: the subclass must pass them in that order.
     */
    protected ActFragmentEmptyLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView emptyText,
            ImageView emptyImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyText = emptyText;
        this.emptyImg = emptyImg;
    }

    /**
     * With attachToRoot false, root only supplies layout params and the caller adds the view.
     */
    @NonNull
    public static ActFragmentEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActFragmentEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActFragmentEmptyLayoutBinding>inflateInternal(inflater, R.layout.act_fragment_empty_layout, root, attachToRoot, component);
    }

    /**
     * Uses no parent, so the caller must add the returned root to a container.
     */
    @NonNull
    public static ActFragmentEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActFragmentEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActFragmentEmptyLayoutBinding>inflateInternal(inflater, R.layout.act_fragment_empty_layout, null, false, component);
    }

    /**
     * Wraps an existing tree from this layout; no new views are created.
     */
    public static ActFragmentEmptyLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_fragment_empty_layout layout, or the mapper throws.
     */
    @Deprecated
    public static ActFragmentEmptyLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActFragmentEmptyLayoutBinding) bind(component, view, R.layout.act_fragment_empty_layout);
    }
}
