/*
 * Declares the binding type for item_conversation_file_selected and exposes four child views: a
 * file icon, name and size texts, and a remove image. The views reach the protected constructor
 * from the subclass and are fixed from then on. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.item_conversation_file_selected. Each bind
 * overload ends in ViewDataBinding.bind with that id and casts the result to this type. The
 * overloads without a component fill in DataBindingUtil.getDefaultComponent().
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
 * Binding of the item_conversation_file_selected layout.
 */
public abstract class ItemConversationFileSelectedBinding extends ViewDataBinding {
    @NonNull
    public final ImageView fileIconView;

    @NonNull
    public final TextView fileNameView;

    @NonNull
    public final TextView fileSizeView;

    /**
     * An ImageView, so it cannot be swapped with the two TextView fields without a type error. It
     * can, however, trade places with fileIconView silently.
     */
    @NonNull
    public final ImageView removeView;

    /**
     * The parameter order must match the order in which the subclass passes the mapped slots 1 to
     * 4. fileNameView and fileSizeView share a type, so swapping them compiles and binds the wrong
     * text.
     */
    protected ItemConversationFileSelectedBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView fileIconView,
            TextView fileNameView,
            TextView fileSizeView,
            ImageView removeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileIconView = fileIconView;
        this.fileNameView = fileNameView;
        this.fileSizeView = fileSizeView;
        this.removeView = removeView;
    }

    @NonNull
    public static ItemConversationFileSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The root provides layout params, and attachToRoot decides whether the view is also added
        // to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemConversationFileSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemConversationFileSelectedBinding>inflateInternal(inflater, R.layout.item_conversation_file_selected, root, attachToRoot, component);
    }

    @NonNull
    public static ItemConversationFileSelectedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemConversationFileSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the root view itself.
        return ViewDataBinding.<ItemConversationFileSelectedBinding>inflateInternal(inflater, R.layout.item_conversation_file_selected, null, false, component);
    }

    /**
     * Uses the default component and gives the same four fields for an existing view of this
     * layout.
     */
    public static ItemConversationFileSelectedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_conversation_file_selected layout, or the mapper throws.
     */
    @Deprecated
    public static ItemConversationFileSelectedBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemConversationFileSelectedBinding) bind(component, view, R.layout.item_conversation_file_selected);
    }
}
