/*
 * Abstract data binding for the second group detail participants item layout, exposing no views
 * and only static factories. Inflate forms without a component add DataBindingUtil's default
 * component and forward to the deprecated forms. Those call inflateInternal with
 * group_detail_participants_item2. Both bind forms end in ViewDataBinding's mapper for that layout
 * id.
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
 * Binding of the group_detail_participants_item2 layout.
 */
public abstract class GroupDetailParticipantsItem2Binding extends ViewDataBinding {
    /**
     * The subclass in this document passes 0 observable fields; the values go to the library
     * unchanged.
     */
    protected GroupDetailParticipantsItem2Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static GroupDetailParticipantsItem2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Supplies the default component and forwards to the deprecated overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static GroupDetailParticipantsItem2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the view joins root; otherwise root, if any, only shapes its
        // layout params.
        return ViewDataBinding.<GroupDetailParticipantsItem2Binding>inflateInternal(inflater, R.layout.group_detail_participants_item2, root, attachToRoot, component);
    }

    @NonNull
    public static GroupDetailParticipantsItem2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroupDetailParticipantsItem2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so an adapter or caller must add the returned view itself.
        return ViewDataBinding.<GroupDetailParticipantsItem2Binding>inflateInternal(inflater, R.layout.group_detail_participants_item2, null, false, component);
    }

    public static GroupDetailParticipantsItem2Binding bind(@NonNull View view) {
        // Binds a view that is already inflated, with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a group_detail_participants_item2 layout, or the mapper throws.
     */
    @Deprecated
    public static GroupDetailParticipantsItem2Binding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding's static bind, taking the component first, is called here, not this
        // method.
        return (GroupDetailParticipantsItem2Binding) bind(component, view, R.layout.group_detail_participants_item2);
    }
}
