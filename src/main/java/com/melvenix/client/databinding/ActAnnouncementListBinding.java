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
 * Binding of the act_announcement_list layout.
 */
public abstract class ActAnnouncementListBinding extends ViewDataBinding {
    protected ActAnnouncementListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActAnnouncementListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActAnnouncementListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActAnnouncementListBinding>inflateInternal(inflater, R.layout.act_announcement_list, root, attachToRoot, component);
    }

    @NonNull
    public static ActAnnouncementListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActAnnouncementListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActAnnouncementListBinding>inflateInternal(inflater, R.layout.act_announcement_list, null, false, component);
    }

    public static ActAnnouncementListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_announcement_list layout, or the mapper throws.
     */
    @Deprecated
    public static ActAnnouncementListBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActAnnouncementListBinding) bind(component, view, R.layout.act_announcement_list);
    }
}
