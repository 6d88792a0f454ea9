/*
 * Typed binding for the fag_fragment_pin layout, exposing a CusRecyclerView and a FrameLayout
 * found in it. A subclass finds those views and passes them to the protected constructor, which
 * stores them in final public fields. The static inflate overloads build a new tree, and the bind
 * overloads wrap an existing one. The short forms add DataBindingUtil.getDefaultComponent() and
 * forward to the deprecated forms. The deprecated forms call the library with
 * R.layout.fag_fragment_pin.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.im.chat.view.CusRecyclerView;
import com.melvenix.client.R;

/**
 * Binding of the fag_fragment_pin layout.
 */
public abstract class FagFragmentPinBinding extends ViewDataBinding {
    /**
     * Non-null by annotation. It is set once in the constructor from the view the subclass mapped.
     */
    @NonNull
    public final CusRecyclerView recyclerView;

    /**
     * Held next to recyclerView so callers can reach both views from one binding.
     */
    @NonNull
    public final FrameLayout emptyContainer;

    /**
     * The view arguments are stored as given, so the subclass must pass the views that were found
     * in this layout's tree.
     */
    protected FagFragmentPinBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CusRecyclerView recyclerView,
            FrameLayout emptyContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.emptyContainer = emptyContainer;
    }

    @NonNull
    public static FagFragmentPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagFragmentPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true appends the layout to root. False only borrows root's layout
        // parameters when root is non-null.
        return ViewDataBinding.<FagFragmentPinBinding>inflateInternal(inflater, R.layout.fag_fragment_pin, root, attachToRoot, component);
    }

    @NonNull
    public static FagFragmentPinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagFragmentPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the top view has no layout parameters until it is added to a
        // container.
        return ViewDataBinding.<FagFragmentPinBinding>inflateInternal(inflater, R.layout.fag_fragment_pin, null, false, component);
    }

    public static FagFragmentPinBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_fragment_pin layout, or the mapper throws.
     */
    @Deprecated
    public static FagFragmentPinBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagFragmentPinBinding) bind(component, view, R.layout.fag_fragment_pin);
    }
}
