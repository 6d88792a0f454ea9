/*
 * Gives typed access to a tag list row, the fag_tag_list_item_app layout, which holds an ImageView
 * and two TextViews. It makes that row either by inflating the layout or by wrapping a view
 * already inflated from it. Each overload without a component argument fetches
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated twin, which hands
 * R.layout.fag_tag_list_item_app to the ViewDataBinding helpers. Those helpers create the concrete
 * subclass, which fills the three fields through the protected constructor, and screen code then
 * reaches the views through the fields instead of searching the tree.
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
 * Binding of the fag_tag_list_item_app layout.
 */
public abstract class FagTagListItemAppBinding extends ViewDataBinding {
    @NonNull
    public final TextView descText;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final TextView nameText;

    /**
     * Views arrive by position, and descText and nameText are both TextViews, so swapping two
     * arguments here or in the subclass still compiles but points each field at the other view.
     */
    protected FagTagListItemAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView descText,
            ImageView imageView3,
            TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.descText = descText;
        this.imageView3 = imageView3;
        this.nameText = nameText;
    }

    @NonNull
    public static FagTagListItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagTagListItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagTagListItemAppBinding>inflateInternal(inflater, R.layout.fag_tag_list_item_app, root, attachToRoot, component);
    }

    @NonNull
    public static FagTagListItemAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagTagListItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false the row comes back detached, and
        // LayoutInflater then drops layout parameters declared on the layout's root. A row meant
        // for a list is better inflated with the three-argument form and its parent.
        return ViewDataBinding.<FagTagListItemAppBinding>inflateInternal(inflater, R.layout.fag_tag_list_item_app, null, false, component);
    }

    public static FagTagListItemAppBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_tag_list_item_app layout, or the mapper throws.
     */
    @Deprecated
    public static FagTagListItemAppBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagTagListItemAppBinding) bind(component, view, R.layout.fag_tag_list_item_app);
    }
}
