/*
 * Provides factory methods for the emoji_popup_layout_small layout, returning bindings typed to
 * this class. The three-argument and one-argument inflate calls, and bind with a view alone, each
 * fill in DataBindingUtil.getDefaultComponent() and delegate. The delegated forms are deprecated
 * and pass R.layout.emoji_popup_layout_small to inflateInternal or to the base bind. A caller
 * needs only a LayoutInflater, or a view already inflated from this layout.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the emoji_popup_layout_small layout.
 */
public abstract class EmojiPopupLayoutSmallBinding extends ViewDataBinding {
    /**
     * The count given here tells ViewDataBinding how many observable fields the subclass watches.
     */
    protected EmojiPopupLayoutSmallBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static EmojiPopupLayoutSmallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The root may be null; attachToRoot then has no parent to attach to.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static EmojiPopupLayoutSmallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout ID with the given parent and attach choice, then
        // binds the tree using the component.
        return ViewDataBinding.<EmojiPopupLayoutSmallBinding>inflateInternal(inflater, R.layout.emoji_popup_layout_small, root, attachToRoot, component);
    }

    @NonNull
    public static EmojiPopupLayoutSmallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EmojiPopupLayoutSmallBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // This form fixes the parent to null and attachToRoot to false, so the caller attaches the
        // view itself.
        return ViewDataBinding.<EmojiPopupLayoutSmallBinding>inflateInternal(inflater, R.layout.emoji_popup_layout_small, null, false, component);
    }

    public static EmojiPopupLayoutSmallBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a emoji_popup_layout_small layout, or the mapper throws.
     */
    @Deprecated
    public static EmojiPopupLayoutSmallBinding bind(@NonNull View view, @Nullable Object component) {
        // Narrowing cast from the base bind result to this class.
        return (EmojiPopupLayoutSmallBinding) bind(component, view, R.layout.emoji_popup_layout_small);
    }
}
