/*
 * Declares the binding type for item_conversation_file and exposes five child views, from the
 * check icon to the name text, as public final fields. The subclass maps the views and passes them
 * to the protected constructor, which assigns them once. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.item_conversation_file. Each bind overload ends in
 * ViewDataBinding.bind and casts the result to this type. The forms without a component use
 * DataBindingUtil.getDefaultComponent().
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
 * Binding of the item_conversation_file layout.
 */
public abstract class ItemConversationFileBinding extends ViewDataBinding {
    @NonNull
    public final ImageView checkView;

    @NonNull
    public final ImageView fileIconView;

    @NonNull
    public final TextView metaText;

    /**
     * Typed as plain View, so the subclass's cast accepts any widget kind carrying this id.
     */
    @NonNull
    public final View moreView;

    @NonNull
    public final TextView nameText;

    /**
     * The parameter order must match the order in which the subclass passes the mapped views.
     * checkView and fileIconView are both ImageView, and metaText and nameText are both TextView,
     * so swapping either pair still compiles but binds the wrong view.
     */
    protected ItemConversationFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView checkView,
            ImageView fileIconView,
            TextView metaText,
            View moreView,
            TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkView = checkView;
        this.fileIconView = fileIconView;
        this.metaText = metaText;
        this.moreView = moreView;
        this.nameText = nameText;
    }

    @NonNull
    public static ItemConversationFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // A non-null root supplies layout params, and attachToRoot decides whether the new view is
        // also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemConversationFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemConversationFileBinding>inflateInternal(inflater, R.layout.item_conversation_file, root, attachToRoot, component);
    }

    @NonNull
    public static ItemConversationFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemConversationFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with false leaves the view detached, and layout params that need a parent
        // are not applied.
        return ViewDataBinding.<ItemConversationFileBinding>inflateInternal(inflater, R.layout.item_conversation_file, null, false, component);
    }

    /**
     * Reaches the same five fields by way of the default component.
     */
    public static ItemConversationFileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_conversation_file layout, or the mapper throws.
     */
    @Deprecated
    public static ItemConversationFileBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemConversationFileBinding) bind(component, view, R.layout.item_conversation_file);
    }
}
