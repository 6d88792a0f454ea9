/*
 * Holds the two views of the fag_xtshare_file_item layout as public final fields set only by the
 * protected constructor: a CommonListItem row and a plain View. The static inflate overloads end
 * in ViewDataBinding.inflateInternal with this layout's id, and the bind overloads end in
 * ViewDataBinding.bind with the same id. The overloads without a component pass DataBindingUtil's
 * default component.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the fag_xtshare_file_item layout.
 */
public abstract class FagXtshareFileItemBinding extends ViewDataBinding {
    /**
     * This field is typed as CommonListItem, so its row methods are available here without a cast.
     */
    @NonNull
    public final CommonListItem separatorView;

    /**
     * Only View methods are available on this field without a cast.
     */
    @NonNull
    public final View view1;

    protected FagXtshareFileItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CommonListItem separatorView,
            View view1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.separatorView = separatorView;
        this.view1 = view1;
    }

    @NonNull
    public static FagXtshareFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is true the inflated layout is added to root, which must then be
        // non-null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagXtshareFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagXtshareFileItemBinding>inflateInternal(inflater, R.layout.fag_xtshare_file_item, root, attachToRoot, component);
    }

    @NonNull
    public static FagXtshareFileItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagXtshareFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and no attach, the caller adds the returned root to its container.
        return ViewDataBinding.<FagXtshareFileItemBinding>inflateInternal(inflater, R.layout.fag_xtshare_file_item, null, false, component);
    }

    /**
     * Wraps a view that already exists instead of inflating one.
     */
    public static FagXtshareFileItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_xtshare_file_item layout, or the mapper throws.
     */
    @Deprecated
    public static FagXtshareFileItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the layout id selecting this binding class in the mapper.
        return (FagXtshareFileItemBinding) bind(component, view, R.layout.fag_xtshare_file_item);
    }
}
