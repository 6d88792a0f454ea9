/*
 * Holds final references to the views of the group-creation layout, and builds instances of itself
 * from that layout. Each static factory ends in one of two base-class routes. The inflate
 * overloads call ViewDataBinding.inflateInternal with R.layout.activity_create_group, and the bind
 * overloads call the base bind with the same layout id. Overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent(). The constructor is protected, so callers get
 * instances from those routes rather than from new.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the activity_create_group layout.
 */
public abstract class ActivityCreateGroupBinding extends ViewDataBinding {
    @NonNull
    public final View groupNameBlinkMask;

    @NonNull
    public final CommonListItem lineGroupClass;

    /**
     * This is the binding of an included layout, not a view, so the avatar views are reached
     * through its own fields.
     */
    @NonNull
    public final LayoutGroupAvatarBinding groupAvatarBinding;

    /**
     * Typed as a SwitchCompat, not a TextView, so its value is read with isChecked(); tipText is
     * the same.
     */
    @NonNull
    public final SwitchCompat hintText;

    @NonNull
    public final SwitchCompat tipText;

    /**
     * Nested binding for the included toolbar, from another module; its outer view is
     * titlebar.getRoot().
     */
    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView12;

    /**
     * Arguments go to fields purely by position. textView5 and textView12 share a type, so
     * swapping them in a call still compiles, and each field then points at the other view.
     */
    protected ActivityCreateGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View groupNameBlinkMask,
            CommonListItem lineGroupClass,
            LayoutGroupAvatarBinding groupAvatarBinding,
            SwitchCompat hintText,
            SwitchCompat tipText,
            ToolbarBinding titlebar,
            TextView textView5,
            TextView textView12) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupNameBlinkMask = groupNameBlinkMask;
        this.lineGroupClass = lineGroupClass;
        this.groupAvatarBinding = groupAvatarBinding;
        this.hintText = hintText;
        this.tipText = tipText;
        this.titlebar = titlebar;
        this.textView5 = textView5;
        this.textView12 = textView12;
    }

    /**
     * With a non-null root and attachToRoot false, root only lends its layout params and the
     * caller adds getRoot() later. With true, the inflated view is added to root before this
     * returns.
     */
    @NonNull
    public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityCreateGroupBinding>inflateInternal(inflater, R.layout.activity_create_group, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so layout_ attributes on the layout's outermost element have nothing
        // to resolve against and are not applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityCreateGroupBinding>inflateInternal(inflater, R.layout.activity_create_group, null, false, component);
    }

    public static ActivityCreateGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_create_group layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityCreateGroupBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper builds the binding tied to the layout id passed in.
        return (ActivityCreateGroupBinding) bind(component, view, R.layout.activity_create_group);
    }
}
