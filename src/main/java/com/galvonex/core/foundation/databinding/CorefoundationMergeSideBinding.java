/*
 * Declares the data-binding type for the corefoundation_merge_side layout, giving typed access to
 * a SideBar and a RoundTextView indicator. The static overloads supply DataBindingUtil's default
 * component when none is given. They end in ViewDataBinding.inflateInternal, or in its bind, with
 * this layout's id. The library creates the concrete instance, whose constructor sets both fields
 * once.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.flyco.roundview.RoundTextView;
import com.galvonex.core.foundation.R;
import com.galvonex.ui.side.SideBar;

/**
 * Binding of the corefoundation_merge_side layout.
 */
public abstract class CorefoundationMergeSideBinding extends ViewDataBinding {
    @NonNull
    public final SideBar sideBar;

    @NonNull
    public final RoundTextView indicatorText;

    /**
     * Both views are final and set only here, so callers may hold on to them for as long as they
     * keep the binding.
     */
    protected CorefoundationMergeSideBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SideBar sideBar,
            RoundTextView indicatorText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sideBar = sideBar;
        this.indicatorText = indicatorText;
    }

    /**
     * For callers that already have a parent. It only looks up the default component and delegates
     * to the overload below.
     */
    @NonNull
    public static CorefoundationMergeSideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CorefoundationMergeSideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The generic argument fixes the return type, so the result needs no cast at the call
        // site.
        return ViewDataBinding.<CorefoundationMergeSideBinding>inflateInternal(inflater, R.layout.corefoundation_merge_side, root, attachToRoot, component);
    }

    /**
     * Single-argument form, which inflates without any parent through the deprecated overload
     * further down.
     */
    @NonNull
    public static CorefoundationMergeSideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CorefoundationMergeSideBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CorefoundationMergeSideBinding>inflateInternal(inflater, R.layout.corefoundation_merge_side, null, false, component);
    }

    /**
     * Binds an existing view instead of inflating, after fetching the default component.
     */
    public static CorefoundationMergeSideBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a corefoundation_merge_side layout, or the mapper throws.
     */
    @Deprecated
    public static CorefoundationMergeSideBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the mapper building its binding from the same layout id passed here.
        return (CorefoundationMergeSideBinding) bind(component, view, R.layout.corefoundation_merge_side);
    }
}
