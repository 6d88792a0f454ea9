/*
 * Typed access to the views of the act_footer_menu_item layout: three LinearLayouts, a plain
 * ImageView icon, a Lottie icon and a label. A generated subclass locates the views and passes
 * them to the protected constructor, which keeps them in final public fields. Static inflate
 * methods build a new tree plus its binding, and bind wraps an existing tree. The overloads
 * without a component argument supply DataBindingUtil's default component and forward to the
 * deprecated overloads, which hand this layout's id to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.client.R;

/**
 * Binding of the act_footer_menu_item layout.
 */
public abstract class ActFooterMenuItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout linearLayout0;

    @NonNull
    public final LinearLayout footerMenuItem;

    /**
     * The plain ImageView icon; the next field is a separate view, so code that shows one icon
     * does not change the other.
     */
    @NonNull
    public final ImageView footerMenuItemIconTtNormal;

    /**
     * A LottieAnimationView, so besides the usual image setters it takes animation calls such as
     * playAnimation and setProgress.
     */
    @NonNull
    public final LottieAnimationView footerMenuItemIconTtSelect;

    @NonNull
    public final LinearLayout footerMenuItemLlDetails;

    @NonNull
    public final TextView footerMenuItemText;

    /**
     * Three arguments are LinearLayouts, so their order must match the subclass's call exactly; a
     * swap compiles but leaves fields holding the wrong containers.
     */
    protected ActFooterMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout linearLayout0,
            LinearLayout footerMenuItem,
            ImageView footerMenuItemIconTtNormal,
            LottieAnimationView footerMenuItemIconTtSelect,
            LinearLayout footerMenuItemLlDetails,
            TextView footerMenuItemText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayout0 = linearLayout0;
        this.footerMenuItem = footerMenuItem;
        this.footerMenuItemIconTtNormal = footerMenuItemIconTtNormal;
        this.footerMenuItemIconTtSelect = footerMenuItemIconTtSelect;
        this.footerMenuItemLlDetails = footerMenuItemLlDetails;
        this.footerMenuItemText = footerMenuItemText;
    }

    /**
     * With attachToRoot true the item is added to root at once; with false, root only provides
     * layout params.
     */
    @NonNull
    public static ActFooterMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActFooterMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActFooterMenuItemBinding>inflateInternal(inflater, R.layout.act_footer_menu_item, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the caller attaches the returned root itself.
     */
    @NonNull
    public static ActFooterMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActFooterMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActFooterMenuItemBinding>inflateInternal(inflater, R.layout.act_footer_menu_item, null, false, component);
    }

    /**
     * Wraps a tree already inflated from this layout instead of creating one.
     */
    public static ActFooterMenuItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_footer_menu_item layout, or the mapper throws.
     */
    @Deprecated
    public static ActFooterMenuItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActFooterMenuItemBinding) bind(component, view, R.layout.act_footer_menu_item);
    }
}
