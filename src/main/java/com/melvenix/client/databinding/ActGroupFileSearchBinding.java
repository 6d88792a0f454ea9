/*
 * Typed holder for the act_group_file_search layout. It holds a RecyclerView, a LinearLayout, a
 * RelativeLayout and two bindings of included layouts, a header and a no-result block. A generated
 * subclass finds the views and included bindings and passes them to the protected constructor.
 * Static inflate methods build the tree and binding together, and bind wraps an existing tree; the
 * overloads without a component use DataBindingUtil's default component.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.search.databinding.SearchInGroupHeaderBinding;
import com.melvenix.client.R;

/**
 * Binding of the act_group_file_search layout.
 */
public abstract class ActGroupFileSearchBinding extends ViewDataBinding {
    /**
     * Typed as a RecyclerView despite its name, so it takes an adapter and layout manager like any
     * list.
     */
    @NonNull
    public final RecyclerView rootLayout;

    /**
     * The binding of an included header layout, not a view; its views are reached through its own
     * fields.
     */
    @NonNull
    public final SearchInGroupHeaderBinding header;

    /**
     * Another included layout's binding; showing or hiding it goes through its root view, which
     * its getRoot method returns.
     */
    @NonNull
    public final LayoutGfSearchNoResultBinding noResult;

    @NonNull
    public final LinearLayout llList;

    @NonNull
    public final RelativeLayout relativeLayout0;

    /**
     * The two included bindings sit between the views here, so the subclass must keep this exact
     * argument order.
     */
    protected ActGroupFileSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView rootLayout,
            SearchInGroupHeaderBinding header,
            LayoutGfSearchNoResultBinding noResult,
            LinearLayout llList,
            RelativeLayout relativeLayout0) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.header = header;
        this.noResult = noResult;
        this.llList = llList;
        this.relativeLayout0 = relativeLayout0;
    }

    /**
     * With attachToRoot false, root only provides layout params and the caller attaches the view.
     */
    @NonNull
    public static ActGroupFileSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActGroupFileSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActGroupFileSearchBinding>inflateInternal(inflater, R.layout.act_group_file_search, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent; the caller must place the returned root.
     */
    @NonNull
    public static ActGroupFileSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActGroupFileSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActGroupFileSearchBinding>inflateInternal(inflater, R.layout.act_group_file_search, null, false, component);
    }

    /**
     * Wraps an existing tree from this layout rather than inflating one.
     */
    public static ActGroupFileSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_group_file_search layout, or the mapper throws.
     */
    @Deprecated
    public static ActGroupFileSearchBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActGroupFileSearchBinding) bind(component, view, R.layout.act_group_file_search);
    }
}
