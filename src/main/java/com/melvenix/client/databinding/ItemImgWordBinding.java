/*
 * Abstract data-binding type for the item_img_word layout, exposing its ImageView and TextView as
 * final public fields. Every inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout id, and every bind overload ends in the library's lookup from a view and a layout id; the
 * short forms only add the default component. A subclass supplies both views through the protected
 * constructor, so the fields stay fixed for the binding's lifetime.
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
 * Binding of the item_img_word layout.
 */
public abstract class ItemImgWordBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivImg;

    @NonNull
    public final TextView tvWord;

    /**
     * The subclass finds the views in the inflated tree and passes them here; _localFieldCount
     * goes to ViewDataBinding unchanged.
     */
    protected ItemImgWordBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivImg,
            TextView tvWord) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImg = ivImg;
        this.tvWord = tvWord;
    }

    @NonNull
    public static ItemImgWordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is whatever DataBindingUtil.setDefaultComponent last stored, or
        // null if it was never set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemImgWordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemImgWordBinding>inflateInternal(inflater, R.layout.item_img_word, root, attachToRoot, component);
    }

    @NonNull
    public static ItemImgWordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is detached and gets no layout params from one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemImgWordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemImgWordBinding>inflateInternal(inflater, R.layout.item_img_word, null, false, component);
    }

    public static ItemImgWordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_img_word layout, or the mapper throws.
     */
    @Deprecated
    public static ItemImgWordBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemImgWordBinding) bind(component, view, R.layout.item_img_word);
    }
}
