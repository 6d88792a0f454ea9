/*
 * Declares the binding type for the act_search_in_group_main layout and exposes two of its views,
 * a SlidingTabLayout and a NoScrollViewPager, as final fields. The concrete subclass maps both
 * views and passes them to the protected constructor. The static inflate and bind overloads
 * resolve the layout id and, when no component is given, use the default one from DataBindingUtil.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.flyco.tablayout.SlidingTabLayout;
import com.galvonex.common.ui.NoScrollViewPager;
import com.melvenix.client.R;

/**
 * Binding of the act_search_in_group_main layout.
 */
public abstract class ActSearchInGroupMainBinding extends ViewDataBinding {
    @NonNull
    public final SlidingTabLayout tabLayout;

    @NonNull
    public final NoScrollViewPager viewPager;

    /**
     * tabLayout comes before viewPager, and the subclass passes bindings[1] then bindings[2] in
     * that order; the distinct types make a swap fail to compile.
     */
    protected ActSearchInGroupMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SlidingTabLayout tabLayout,
            NoScrollViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public static ActSearchInGroupMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With a null parent, attachToRoot has nothing to attach to.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActSearchInGroupMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActSearchInGroupMainBinding>inflateInternal(inflater, R.layout.act_search_in_group_main, root, attachToRoot, component);
    }

    @NonNull
    public static ActSearchInGroupMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActSearchInGroupMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the root is returned unattached.
        return ViewDataBinding.<ActSearchInGroupMainBinding>inflateInternal(inflater, R.layout.act_search_in_group_main, null, false, component);
    }

    public static ActSearchInGroupMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_search_in_group_main layout, or the mapper throws.
     */
    @Deprecated
    public static ActSearchInGroupMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The inherited bind looks up the binding for the layout id, and the cast then narrows its
        // result.
        return (ActSearchInGroupMainBinding) bind(component, view, R.layout.act_search_in_group_main);
    }
}
