/*
 * Gives callers a typed way to inflate or bind the fragment_assistant_delegate_msg_forward layout,
 * and exposes ten of its views as public final fields. The subclass hands those views to the
 * constructor once mapping is done. Each inflate and bind overload ends in a ViewDataBinding call
 * that carries this layout's resource id, so the returned object already has its fields filled in.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the fragment_assistant_delegate_msg_forward layout.
 */
public abstract class FragmentAssistantDelegateMsgForwardBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout dependentConfigLayout;

    @NonNull
    public final TextView labelFour;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final AppCompatRadioButton rbChatPrivate;

    @NonNull
    public final AppCompatRadioButton rbChatPrivateGroupAt;

    @NonNull
    public final RadioGroup rgChatType;

    @NonNull
    public final SwitchCompat switchEnabled;

    /**
     * Typed as a plain View, so callers get no widget-specific methods without a cast.
     */
    @NonNull
    public final View titlebar;

    /**
     * The views arrive in the same order as the fields are declared, after the component, the root
     * and the observed-field count, and each is stored as given with no null check.
     */
    protected FragmentAssistantDelegateMsgForwardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout dependentConfigLayout,
            TextView labelFour,
            TextView labelOne,
            TextView labelThree,
            TextView labelTwo,
            AppCompatRadioButton rbChatPrivate,
            AppCompatRadioButton rbChatPrivateGroupAt,
            RadioGroup rgChatType,
            SwitchCompat switchEnabled,
            View titlebar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dependentConfigLayout = dependentConfigLayout;
        this.labelFour = labelFour;
        this.labelOne = labelOne;
        this.labelThree = labelThree;
        this.labelTwo = labelTwo;
        this.rbChatPrivate = rbChatPrivate;
        this.rbChatPrivateGroupAt = rbChatPrivateGroupAt;
        this.rgChatType = rgChatType;
        this.switchEnabled = switchEnabled;
        this.titlebar = titlebar;
    }

    @NonNull
    public static FragmentAssistantDelegateMsgForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When root is non-null it supplies the layout parameters, and attachToRoot decides
        // whether the new view is also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateMsgForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAssistantDelegateMsgForwardBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_msg_forward, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAssistantDelegateMsgForwardBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateMsgForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the view is neither attached nor given layout parameters
        // from a parent.
        return ViewDataBinding.<FragmentAssistantDelegateMsgForwardBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_msg_forward, null, false, component);
    }

    public static FragmentAssistantDelegateMsgForwardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fragment_assistant_delegate_msg_forward layout, or the mapper throws.
     */
    @Deprecated
    public static FragmentAssistantDelegateMsgForwardBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper picks the binding class from the layout id passed
        // here.
        return (FragmentAssistantDelegateMsgForwardBinding) bind(component, view, R.layout.fragment_assistant_delegate_msg_forward);
    }
}
