/*
 * Abstract data binding for the group_participants_layout layout, holding its participantTitle
 * TextView for callers. The inflate forms without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated forms, which call inflateInternal with
 * the layout id. bind(View) goes the same way to the base bind, which maps an existing view. The
 * concrete subclass in GroupParticipantsLayoutBindingImpl supplies the TextView from its mapped
 * views.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the group_participants_layout layout: the member block of the chat settings screen:
 * title row and member grid.
 */
public abstract class GroupParticipantsLayoutBinding extends ViewDataBinding {
    /**
     * Set once by the constructor; the subclass passes the view it mapped to slot 1.
     */
    @NonNull
    public final TextView participantTitle;

    protected GroupParticipantsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView participantTitle) {
        // _localFieldCount is how many observable fields the subclass tracks, and the subclass in
        // this document passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.participantTitle = participantTitle;
    }

    /**
     * Delegates to the deprecated four-argument form with the default component.
     */
    @NonNull
    public static GroupParticipantsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static GroupParticipantsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GroupParticipantsLayoutBinding>inflateInternal(inflater, R.layout.group_participants_layout, root, attachToRoot, component);
    }

    @NonNull
    public static GroupParticipantsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroupParticipantsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent the view is inflated unattached, so no parent's layout params are applied
        // to the root.
        return ViewDataBinding.<GroupParticipantsLayoutBinding>inflateInternal(inflater, R.layout.group_participants_layout, null, false, component);
    }

    public static GroupParticipantsLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a group_participants_layout layout, or the mapper throws.
     */
    @Deprecated
    public static GroupParticipantsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (GroupParticipantsLayoutBinding) bind(component, view, R.layout.group_participants_layout);
    }
}
