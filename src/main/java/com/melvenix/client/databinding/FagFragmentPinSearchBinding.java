/*
 * Typed binding for the fag_fragment_pin_search layout. It holds two nested bindings from the
 * search package, a LinearLayout and a FrameLayout. A subclass gathers these objects and hands
 * them to the protected constructor, which fixes them in final public fields. Callers then reach
 * the filter and header bindings and the two views through this one object. The inflate overloads
 * create the tree, and the bind overloads wrap a tree that was inflated elsewhere. Each short form
 * passes DataBindingUtil.getDefaultComponent() to a deprecated form keyed by
 * R.layout.fag_fragment_pin_search.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.biz.search.databinding.SearchConversationFilterLayoutBinding;
import com.galvonex.biz.search.databinding.SearchInGroupHeaderBinding;
import com.melvenix.client.R;

/**
 * Binding of the fag_fragment_pin_search layout.
 */
public abstract class FagFragmentPinSearchBinding extends ViewDataBinding {
    /**
     * A whole binding rather than a view, so the filter layout's own fields are reached through
     * it.
     */
    @NonNull
    public final SearchConversationFilterLayoutBinding filterLayoutBinding;

    /**
     * A second nested binding, for the in-group header. Like the filter, it is fixed at
     * construction.
     */
    @NonNull
    public final SearchInGroupHeaderBinding groupHeaderBinding;

    /**
     * Typed as LinearLayout. It is stored as the subclass passes it.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * A FrameLayout kept apart from rootLayout so callers can place search results in it directly.
     */
    @NonNull
    public final FrameLayout resultContainer;

    /**
     * All four objects are assigned as given. The subclass must pass the nested bindings and views
     * that belong to this layout.
     */
    protected FagFragmentPinSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SearchConversationFilterLayoutBinding filterLayoutBinding,
            SearchInGroupHeaderBinding groupHeaderBinding,
            LinearLayout rootLayout,
            FrameLayout resultContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filterLayoutBinding = filterLayoutBinding;
        this.groupHeaderBinding = groupHeaderBinding;
        this.rootLayout = rootLayout;
        this.resultContainer = resultContainer;
    }

    @NonNull
    public static FagFragmentPinSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagFragmentPinSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the tree becomes a child of root. Otherwise root, if given, only
        // shapes the top view's layout parameters.
        return ViewDataBinding.<FagFragmentPinSearchBinding>inflateInternal(inflater, R.layout.fag_fragment_pin_search, root, attachToRoot, component);
    }

    @NonNull
    public static FagFragmentPinSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagFragmentPinSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Without a parent, the top view's layout_ attributes are not applied until a container
        // adds it.
        return ViewDataBinding.<FagFragmentPinSearchBinding>inflateInternal(inflater, R.layout.fag_fragment_pin_search, null, false, component);
    }

    public static FagFragmentPinSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_fragment_pin_search layout, or the mapper throws.
     */
    @Deprecated
    public static FagFragmentPinSearchBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagFragmentPinSearchBinding) bind(component, view, R.layout.fag_fragment_pin_search);
    }
}
