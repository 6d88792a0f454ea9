/*
 * Abstract binding of the unread user header layout that declares no views and provides static
 * inflate and bind factories. Overloads without a component fill in DataBindingUtil's default
 * component and call the deprecated ones, which give R.layout.act_message_unread_user_header to
 * ViewDataBinding and cast the binding it returns.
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
 * Binding of the act_message_unread_user_header layout.
 */
public abstract class ActMessageUnreadUserHeaderBinding extends ViewDataBinding {
    /**
     * The observed field count is forwarded as is; ActMessageUnreadUserHeaderBindingImpl passes
     * zero.
     */
    protected ActMessageUnreadUserHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActMessageUnreadUserHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActMessageUnreadUserHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the header layout, attaches it to root only when attachToRoot
        // is true, and returns the binding for its root view.
        return ViewDataBinding.<ActMessageUnreadUserHeaderBinding>inflateInternal(inflater, R.layout.act_message_unread_user_header, root, attachToRoot, component);
    }

    @NonNull
    public static ActMessageUnreadUserHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActMessageUnreadUserHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The header is inflated with no parent, so it is returned unattached and the layout_
        // attributes of its root element are ignored.
        return ViewDataBinding.<ActMessageUnreadUserHeaderBinding>inflateInternal(inflater, R.layout.act_message_unread_user_header, null, false, component);
    }

    public static ActMessageUnreadUserHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_message_unread_user_header layout, or the mapper throws.
     */
    @Deprecated
    public static ActMessageUnreadUserHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses the ViewDataBinding lookup by layout id for an existing view; the cast depends on
        // that id.
        return (ActMessageUnreadUserHeaderBinding) bind(component, view, R.layout.act_message_unread_user_header);
    }
}
