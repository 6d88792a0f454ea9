/*
 * Inflates or binds search_recent_searches and hands back a binding that exposes three of its
 * views as public final fields: an ImageView, a LinearLayout and a RecyclerView. The inflate and
 * bind overloads without a component use DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated overloads. Those call ViewDataBinding.inflateInternal or bind with this layout id. A
 * subclass passes the views it found to the protected constructor, and callers read the fields
 * afterwards without repeated lookups.
 */
package com.galvonex.biz.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.search.R;

/**
 * Binding of the search_recent_searches layout.
 */
public abstract class SearchRecentSearchesBinding extends ViewDataBinding {
    /**
     * Each of the three view fields is final and annotated NonNull, so a subclass must supply a
     * view for every one at construction.
     */
    @NonNull
    public final ImageView rootLayout;

    @NonNull
    public final LinearLayout linearLayout0;

    @NonNull
    public final RecyclerView searchHistoryRecycler;

    /**
     * Views arrive already found; storing them here spares callers findViewById, and since each
     * parameter has its own type, a misplaced argument fails to compile.
     */
    protected SearchRecentSearchesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView rootLayout,
            LinearLayout linearLayout0,
            RecyclerView searchHistoryRecycler) {
        // The base class is set up first with the component, root and observable field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.linearLayout0 = linearLayout0;
        this.searchHistoryRecycler = searchHistoryRecycler;
    }

    /**
     * attachToRoot true adds the inflated tree to root; false uses root only for the root
     * element's layout parameters.
     */
    @NonNull
    public static SearchRecentSearchesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static SearchRecentSearchesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SearchRecentSearchesBinding>inflateInternal(inflater, R.layout.search_recent_searches, root, attachToRoot, component);
    }

    /**
     * With no parent, layout parameters declared on the root element are not applied.
     */
    @NonNull
    public static SearchRecentSearchesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchRecentSearchesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SearchRecentSearchesBinding>inflateInternal(inflater, R.layout.search_recent_searches, null, false, component);
    }

    /**
     * getDefaultComponent() may be null when none was set; the deprecated overload accepts null.
     */
    public static SearchRecentSearchesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a search_recent_searches layout, or the mapper throws.
     */
    @Deprecated
    public static SearchRecentSearchesBinding bind(@NonNull View view, @Nullable Object component) {
        // Succeeds only if the view's layout id maps to a SearchRecentSearchesBinding.
        return (SearchRecentSearchesBinding) bind(component, view, R.layout.search_recent_searches);
    }
}
