/*
 * Gives typed access to the header row of a tag list, the fag_tag_list_item_header layout, with an
 * ImageView and two TextViews. A caller gets an instance from an inflate overload, or from bind on
 * a view inflated from the layout. Overloads without a component look up
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated forms, which pass the layout
 * id to the ViewDataBinding helpers that build the concrete subclass.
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
 * Binding of the fag_tag_list_item_header layout.
 */
public abstract class FagTagListItemHeaderBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView descText;

    /**
     * The parameter order differs from the app row binding, with imageView3 first and descText
     * last. Both TextViews share a type, so a wrong order in the subclass compiles but swaps
     * nameText and descText.
     */
    protected FagTagListItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imageView3,
            TextView nameText,
            TextView descText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView3 = imageView3;
        this.nameText = nameText;
        this.descText = descText;
    }

    @NonNull
    public static FagTagListItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Whether or not the row is added to root, the binding returned wraps the inflated layout,
        // not the parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagTagListItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagTagListItemHeaderBinding>inflateInternal(inflater, R.layout.fag_tag_list_item_header, root, attachToRoot, component);
    }

    @NonNull
    public static FagTagListItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagTagListItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagTagListItemHeaderBinding>inflateInternal(inflater, R.layout.fag_tag_list_item_header, null, false, component);
    }

    public static FagTagListItemHeaderBinding bind(@NonNull View view) {
        // Use this when the view came from a plain LayoutInflater call rather than from inflate
        // here; the default component is looked up on every call.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_tag_list_item_header layout, or the mapper throws.
     */
    @Deprecated
    public static FagTagListItemHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagTagListItemHeaderBinding) bind(component, view, R.layout.fag_tag_list_item_header);
    }
}
