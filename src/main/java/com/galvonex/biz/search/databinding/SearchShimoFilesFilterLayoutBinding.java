/*
 * Inflates or binds search_shimo_files_filter_layout and hands back a binding that holds five
 * TextViews of the layout as public final fields. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads. Those pass the
 * layout id to ViewDataBinding.inflateInternal or bind. A subclass supplies the views through the
 * protected constructor, and callers then read them directly instead of looking them up.
 */
package com.galvonex.biz.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.biz.search.R;

/**
 * Binding of the search_shimo_files_filter_layout layout.
 */
public abstract class SearchShimoFilesFilterLayoutBinding extends ViewDataBinding {
    /**
     * Final and NonNull: set once in the constructor and expected never to be null, like the other
     * four fields.
     */
    @NonNull
    public final TextView disabledView;

    @NonNull
    public final TextView firstFilterView;

    @NonNull
    public final TextView secondFilterView;

    @NonNull
    public final TextView thirdFilterView;

    @NonNull
    public final TextView labelView;

    /**
     * All five parameters are TextViews, so argument order alone decides which field gets which
     * view: disabled, first, second, third, then label. Swapped arguments still compile and
     * quietly bind the wrong view.
     */
    protected SearchShimoFilesFilterLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView disabledView,
            TextView firstFilterView,
            TextView secondFilterView,
            TextView thirdFilterView,
            TextView labelView) {
        // The base class is set up before the view fields are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.disabledView = disabledView;
        this.firstFilterView = firstFilterView;
        this.secondFilterView = secondFilterView;
        this.thirdFilterView = thirdFilterView;
        this.labelView = labelView;
    }

    /**
     * attachToRoot true adds the view to root; false means root only provides layout parameters
     * for the root element.
     */
    @NonNull
    public static SearchShimoFilesFilterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static SearchShimoFilesFilterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SearchShimoFilesFilterLayoutBinding>inflateInternal(inflater, R.layout.search_shimo_files_filter_layout, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the root element's declared layout parameters are ignored.
     */
    @NonNull
    public static SearchShimoFilesFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchShimoFilesFilterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SearchShimoFilesFilterLayoutBinding>inflateInternal(inflater, R.layout.search_shimo_files_filter_layout, null, false, component);
    }

    /**
     * The default component may be null; the deprecated form accepts null.
     */
    public static SearchShimoFilesFilterLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a search_shimo_files_filter_layout layout, or the mapper throws.
     */
    @Deprecated
    public static SearchShimoFilesFilterLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when this layout id maps to a SearchShimoFilesFilterLayoutBinding.
        return (SearchShimoFilesFilterLayoutBinding) bind(component, view, R.layout.search_shimo_files_filter_layout);
    }
}
