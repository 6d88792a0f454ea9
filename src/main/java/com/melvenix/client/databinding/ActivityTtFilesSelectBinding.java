/*
 * Declares the data-binding type for activity_tt_files_select, holding fifteen of that layout's
 * views as public final fields. A subclass constructor hands the views to the protected
 * constructor, which stores each one after passing the root and field count to ViewDataBinding.
 * The inflate overloads go through ViewDataBinding.inflateInternal and the bind overloads through
 * the library's bind, both keyed by the layout id, so the instance returned is whatever concrete
 * class the library maps to that layout.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the activity_tt_files_select layout.
 */
public abstract class ActivityTtFilesSelectBinding extends ViewDataBinding {
    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final Button btnReset;

    @NonNull
    public final EditText etSearch;

    /**
     * Typed as plain View, as are layoutLoading, selectedIndicator and titlebar, so callers get
     * only View methods from these four without a cast.
     */
    @NonNull
    public final View keywordEmptyView;

    @NonNull
    public final RecyclerView layoutFileList;

    @NonNull
    public final View layoutLoading;

    @NonNull
    public final FrameLayout layoutSearchBar;

    @NonNull
    public final TextView layoutSelectedCount;

    @NonNull
    public final RecyclerView layoutSelectedList;

    /**
     * rvFiles and rvSelectedFiles are held alongside layoutFileList and layoutSelectedList. These
     * are four distinct RecyclerView references, each filled from its own constructor argument.
     */
    @NonNull
    public final RecyclerView rvFiles;

    @NonNull
    public final RecyclerView rvSelectedFiles;

    @NonNull
    public final View selectedIndicator;

    @NonNull
    public final View titlebar;

    @NonNull
    public final TextView tvLoading;

    @NonNull
    public final TextView tvSelectedCount;

    /**
     * The view arguments follow the field order. Two views of the same type passed in swapped
     * positions still compile and end up in each other's fields.
     */
    protected ActivityTtFilesSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnConfirm,
            Button btnReset,
            EditText etSearch,
            View keywordEmptyView,
            RecyclerView layoutFileList,
            View layoutLoading,
            FrameLayout layoutSearchBar,
            TextView layoutSelectedCount,
            RecyclerView layoutSelectedList,
            RecyclerView rvFiles,
            RecyclerView rvSelectedFiles,
            View selectedIndicator,
            View titlebar,
            TextView tvLoading,
            TextView tvSelectedCount) {
        // The base constructor runs first, as Java requires, so the view fields are still unset
        // while it executes.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConfirm = btnConfirm;
        this.btnReset = btnReset;
        this.etSearch = etSearch;
        this.keywordEmptyView = keywordEmptyView;
        this.layoutFileList = layoutFileList;
        this.layoutLoading = layoutLoading;
        this.layoutSearchBar = layoutSearchBar;
        this.layoutSelectedCount = layoutSelectedCount;
        this.layoutSelectedList = layoutSelectedList;
        this.rvFiles = rvFiles;
        this.rvSelectedFiles = rvSelectedFiles;
        this.selectedIndicator = selectedIndicator;
        this.titlebar = titlebar;
        this.tvLoading = tvLoading;
        this.tvSelectedCount = tvSelectedCount;
    }

    @NonNull
    public static ActivityTtFilesSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Passes the default component. With attachToRoot true and a non-null root, the view is
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityTtFilesSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityTtFilesSelectBinding>inflateInternal(inflater, R.layout.activity_tt_files_select, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityTtFilesSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTtFilesSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and no attach, so the view comes back detached.
        return ViewDataBinding.<ActivityTtFilesSelectBinding>inflateInternal(inflater, R.layout.activity_tt_files_select, null, false, component);
    }

    public static ActivityTtFilesSelectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_tt_files_select layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityTtFilesSelectBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityTtFilesSelectBinding) bind(component, view, R.layout.activity_tt_files_select);
    }
}
