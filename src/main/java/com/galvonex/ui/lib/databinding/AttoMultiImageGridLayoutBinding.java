/*
 * Holds final references to the four views of the atto_multi_image_grid_layout layout: two
 * RelativeLayouts, a CheckBox and an ImageView, each set once by the constructor. Every static
 * entry point ends in either ViewDataBinding.inflateInternal or the mapper's bind, both under
 * R.layout.atto_multi_image_grid_layout. The concrete subclass that is actually returned comes
 * from the data-binding mapper registered for that layout id. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent().
 */
package com.galvonex.ui.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.ui.lib.R;

/**
 * Binding of the atto_multi_image_grid_layout layout.
 */
public abstract class AttoMultiImageGridLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout relativeLayout0;

    @NonNull
    public final CheckBox itemCheck;

    @NonNull
    public final ImageView itemImage;

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * The super call must come first; it records the root and sizes the tracking of observed
     * fields by _localFieldCount before the view references are stored.
     */
    protected AttoMultiImageGridLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout relativeLayout0,
            CheckBox itemCheck,
            ImageView itemImage,
            RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.relativeLayout0 = relativeLayout0;
        this.itemCheck = itemCheck;
        this.itemImage = itemImage;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static AttoMultiImageGridLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default component, so attaching follows the same rules as the deprecated
        // overload below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static AttoMultiImageGridLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflates the layout and binds it in one step; with attachToRoot true the inflated root
        // is added to root.
        return ViewDataBinding.<AttoMultiImageGridLayoutBinding>inflateInternal(inflater, R.layout.atto_multi_image_grid_layout, root, attachToRoot, component);
    }

    @NonNull
    public static AttoMultiImageGridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // There is no parent here, so the root's layout_ attributes are not resolved against any
        // container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AttoMultiImageGridLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<AttoMultiImageGridLayoutBinding>inflateInternal(inflater, R.layout.atto_multi_image_grid_layout, null, false, component);
    }

    public static AttoMultiImageGridLayoutBinding bind(@NonNull View view) {
        // Uses the default component, as the inflate forms do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a atto_multi_image_grid_layout layout, or the mapper throws.
     */
    @Deprecated
    public static AttoMultiImageGridLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The view is looked up through the mapper under this layout id, so the instance returned
        // is the mapper's subclass for this layout.
        return (AttoMultiImageGridLayoutBinding) bind(component, view, R.layout.atto_multi_image_grid_layout);
    }
}
