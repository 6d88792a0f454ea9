/*
 * Exposes the float_window_view layout's two ImageViews and one TextView as final fields,
 * alongside static factories that inflate the layout or bind to a tree already inflated from it.
 * The component-free overloads forward DataBindingUtil's default component to the deprecated ones,
 * which give R.layout.float_window_view to ViewDataBinding. FloatWindowViewBindingImpl fills the
 * three fields from slots 1 to 3 of its mapped view array through the protected constructor.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the float_window_view layout.
 */
public abstract class FloatWindowViewBinding extends ViewDataBinding {
    /**
     * floatFileImg, floatImg and tvFloatNum are set once by the constructor and keep the same view
     * objects for the life of the binding.
     */
    @NonNull
    public final ImageView floatFileImg;

    @NonNull
    public final ImageView floatImg;

    @NonNull
    public final TextView tvFloatNum;

    /**
     * The argument order matches the call in FloatWindowViewBindingImpl: slot 1, then slot 2, then
     * slot 3.
     */
    protected FloatWindowViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView floatFileImg,
            ImageView floatImg,
            TextView tvFloatNum) {
        super(_bindingComponent, _root, _localFieldCount);
        this.floatFileImg = floatFileImg;
        this.floatImg = floatImg;
        this.tvFloatNum = tvFloatNum;
    }

    @NonNull
    public static FloatWindowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards with the default component; root and attachToRoot pass through unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FloatWindowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FloatWindowViewBinding>inflateInternal(inflater, R.layout.float_window_view, root, attachToRoot, component);
    }

    @NonNull
    public static FloatWindowViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FloatWindowViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached, so the caller must add getRoot() to a parent.
        return ViewDataBinding.<FloatWindowViewBinding>inflateInternal(inflater, R.layout.float_window_view, null, false, component);
    }

    public static FloatWindowViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a float_window_view layout, or the mapper throws.
     */
    @Deprecated
    public static FloatWindowViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (FloatWindowViewBinding) bind(component, view, R.layout.float_window_view);
    }
}
