package com.oppo.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oppo.video.R;

/**
 * Binding of the call_float_ball layout.
 */
public abstract class CallFloatBallBinding extends ViewDataBinding {
    protected CallFloatBallBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static CallFloatBallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CallFloatBallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CallFloatBallBinding>inflateInternal(inflater, R.layout.call_float_ball, root, attachToRoot, component);
    }

    @NonNull
    public static CallFloatBallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CallFloatBallBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CallFloatBallBinding>inflateInternal(inflater, R.layout.call_float_ball, null, false, component);
    }

    public static CallFloatBallBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a call_float_ball layout, or the mapper throws.
     */
    @Deprecated
    public static CallFloatBallBinding bind(@NonNull View view, @Nullable Object component) {
        return (CallFloatBallBinding) bind(component, view, R.layout.call_float_ball);
    }
}
