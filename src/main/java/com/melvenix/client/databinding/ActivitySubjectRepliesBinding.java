/*
 * Provides the activity_subject_replies layout as a data-binding type without named views. The
 * inflate overloads delegate to ViewDataBinding.inflateInternal and the bind overloads to the
 * library's bind, both keyed by R.layout.activity_subject_replies, so which concrete subclass is
 * returned rests with the library. When no component is given,
 * DataBindingUtil.getDefaultComponent() is passed.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the activity_subject_replies layout.
 */
public abstract class ActivitySubjectRepliesBinding extends ViewDataBinding {
    /**
     * The field count is the number of local fields the subclass observes; no state is kept here.
     */
    protected ActivitySubjectRepliesBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActivitySubjectRepliesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // If attachToRoot is true and root is non-null, the view is added to root, which also
        // supplies its layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivitySubjectRepliesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivitySubjectRepliesBinding>inflateInternal(inflater, R.layout.activity_subject_replies, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySubjectRepliesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySubjectRepliesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attach false means the view is neither attached nor given layout
        // params from a parent.
        return ViewDataBinding.<ActivitySubjectRepliesBinding>inflateInternal(inflater, R.layout.activity_subject_replies, null, false, component);
    }

    public static ActivitySubjectRepliesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_subject_replies layout, or the mapper throws.
     */
    @Deprecated
    public static ActivitySubjectRepliesBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySubjectRepliesBinding) bind(component, view, R.layout.activity_subject_replies);
    }
}
