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
 * Binding of the call_feed_back_video layout.
 */
public abstract class CallFeedBackVideoBinding extends ViewDataBinding {
    protected CallFeedBackVideoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static CallFeedBackVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CallFeedBackVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CallFeedBackVideoBinding>inflateInternal(inflater, R.layout.call_feed_back_video, root, attachToRoot, component);
    }

    @NonNull
    public static CallFeedBackVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CallFeedBackVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CallFeedBackVideoBinding>inflateInternal(inflater, R.layout.call_feed_back_video, null, false, component);
    }

    public static CallFeedBackVideoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a call_feed_back_video layout, or the mapper throws.
     */
    @Deprecated
    public static CallFeedBackVideoBinding bind(@NonNull View view, @Nullable Object component) {
        return (CallFeedBackVideoBinding) bind(component, view, R.layout.call_feed_back_video);
    }
}
