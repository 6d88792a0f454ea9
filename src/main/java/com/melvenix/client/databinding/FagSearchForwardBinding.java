/*
 * Holds typed references to six parts of the fag_search_forward layout: the RelativeLayout root,
 * two TextViews, a LinearLayout, a ListView and the binding of an included layout. The static
 * inflate and bind overloads pass this layout's id to ViewDataBinding, which builds the concrete
 * subclass. That subclass hands the found views to the protected constructor, after which the
 * final fields never change. The overloads without a component argument use DataBindingUtil's
 * default component.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the fag_search_forward layout.
 */
public abstract class FagSearchForwardBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Typed as a LinearLayout, not a list widget, whatever its name suggests. The ListView is
     * listView3.
     */
    @NonNull
    public final LinearLayout searchListView;

    /**
     * Points to the binding object of an included layout, not to a View, so the views inside it
     * are reached through that object's own fields.
     */
    @NonNull
    public final ColleageSearchHeaderBinding colleageSearchHeaderBinding4;

    @NonNull
    public final ListView listView3;

    @NonNull
    public final TextView emptyText;

    /**
     * Each argument goes to the field of the same name. titleText and emptyText share a type, so a
     * subclass that swaps them still compiles but binds the wrong views.
     */
    protected FagSearchForwardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout rootLayout,
            TextView titleText,
            LinearLayout searchListView,
            ColleageSearchHeaderBinding colleageSearchHeaderBinding4,
            ListView listView3,
            TextView emptyText) {
        // _localFieldCount tells the base class how many observable fields it must track listeners
        // for.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.searchListView = searchListView;
        this.colleageSearchHeaderBinding4 = colleageSearchHeaderBinding4;
        this.listView3 = listView3;
        this.emptyText = emptyText;
    }

    @NonNull
    public static FagSearchForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the component from DataBindingUtil.setDefaultComponent, null when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagSearchForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The parent supplies layout params; only with attachToRoot true is the new root also
        // added to it.
        return ViewDataBinding.<FagSearchForwardBinding>inflateInternal(inflater, R.layout.fag_search_forward, root, attachToRoot, component);
    }

    @NonNull
    public static FagSearchForwardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout_ attributes apply only once a parent
        // gives it params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagSearchForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagSearchForwardBinding>inflateInternal(inflater, R.layout.fag_search_forward, null, false, component);
    }

    public static FagSearchForwardBinding bind(@NonNull View view) {
        // Binds an already inflated fag_search_forward view instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_search_forward layout, or the mapper throws.
     */
    @Deprecated
    public static FagSearchForwardBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagSearchForwardBinding) bind(component, view, R.layout.fag_search_forward);
    }
}
