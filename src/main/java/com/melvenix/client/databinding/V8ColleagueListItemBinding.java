/*
 * Holds typed references to the views of the v8_colleague_list_item layout and offers static
 * factories that either inflate that layout or wrap a view tree that is already inflated. Each
 * factory without a component argument forwards to its deprecated twin with DataBindingUtil's
 * default component, and that twin passes the layout id to ViewDataBinding, which builds the
 * concrete binding and fills the five final view fields through the protected constructor. The
 * fields are assigned once, so a binding always refers to the views of the single inflation it was
 * made from.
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

import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the v8_colleague_list_item layout.
 */
public abstract class V8ColleagueListItemBinding extends ViewDataBinding {
    @NonNull
    public final CommonListItem dividerImage;

    @NonNull
    public final TextView avatarView;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final LinearLayout noRecentContactDataLayout;

    @NonNull
    public final CommonListItem titleItem;

    /**
     * Called by the concrete binding with the views it found in the inflated tree; the superclass
     * keeps the component, the root and the count of observed local fields.
     */
    protected V8ColleagueListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CommonListItem dividerImage,
            TextView avatarView,
            ImageView imageView3,
            LinearLayout noRecentContactDataLayout,
            CommonListItem titleItem) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerImage = dividerImage;
        this.avatarView = avatarView;
        this.imageView3 = imageView3;
        this.noRecentContactDataLayout = noRecentContactDataLayout;
        this.titleItem = titleItem;
    }

    /**
     * With attachToRoot false, root only lends layout parameters and the caller adds the returned
     * root view itself.
     */
    @NonNull
    public static V8ColleagueListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static V8ColleagueListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<V8ColleagueListItemBinding>inflateInternal(inflater, R.layout.v8_colleague_list_item, root, attachToRoot, component);
    }

    /**
     * Without a parent, the root view gets its layout parameters only when it is later added to a
     * container.
     */
    @NonNull
    public static V8ColleagueListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static V8ColleagueListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<V8ColleagueListItemBinding>inflateInternal(inflater, R.layout.v8_colleague_list_item, null, false, component);
    }

    /**
     * Wraps a view that already exists instead of inflating a new one, so no second copy of the
     * layout is created.
     */
    public static V8ColleagueListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a v8_colleague_list_item layout, or the mapper throws.
     */
    @Deprecated
    public static V8ColleagueListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The superclass bind returns the general ViewDataBinding type, hence the cast to this
        // layout's binding.
        return (V8ColleagueListItemBinding) bind(component, view, R.layout.v8_colleague_list_item);
    }
}
