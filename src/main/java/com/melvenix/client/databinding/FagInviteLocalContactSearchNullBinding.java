/*
 * Gives typed access to three views of the fag_invite_local_contact_search_null layout, and the
 * static ways to get that access. Each inflate and bind overload either fills in DataBindingUtil's
 * default component or passes the caller's own. Each one then ends in ViewDataBinding's
 * inflateInternal or bind with this layout's id, which builds the concrete subclass and returns it
 * typed as this class. The subclass hands the found views to the protected constructor, so the
 * three fields are set once and never change.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the fag_invite_local_contact_search_null layout.
 */
public abstract class FagInviteLocalContactSearchNullBinding extends ViewDataBinding {
    /**
     * Declared as a TextView, not a Button, so only TextView methods are available on it without a
     * cast.
     */
    @NonNull
    public final TextView loginButton;

    @NonNull
    public final TextView messageText;

    /**
     * Holds the LinearLayout passed in by the subclass.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Receives views already found in the inflated tree. _localFieldCount tells the base class how
     * many observable fields to track listeners for. The two TextViews share a type, so swapping
     * them in a subclass call would still compile and would bind the wrong views.
     */
    protected FagInviteLocalContactSearchNullBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView loginButton,
            TextView messageText,
            LinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.messageText = messageText;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static FagInviteLocalContactSearchNullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses whatever component was set globally through DataBindingUtil.setDefaultComponent,
        // which is null when none was ever set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagInviteLocalContactSearchNullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The parent always supplies layout params for the root. Only with attachToRoot true is
        // the new view also added to it.
        return ViewDataBinding.<FagInviteLocalContactSearchNullBinding>inflateInternal(inflater, R.layout.fag_invite_local_contact_search_null, root, attachToRoot, component);
    }

    @NonNull
    public static FagInviteLocalContactSearchNullBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout_ attributes on the layout's root take effect only
        // once a parent later gives it params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagInviteLocalContactSearchNullBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagInviteLocalContactSearchNullBinding>inflateInternal(inflater, R.layout.fag_invite_local_contact_search_null, null, false, component);
    }

    public static FagInviteLocalContactSearchNullBinding bind(@NonNull View view) {
        // Binds an existing view instead of inflating a new one, again with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_invite_local_contact_search_null layout, or the mapper throws.
     */
    @Deprecated
    public static FagInviteLocalContactSearchNullBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagInviteLocalContactSearchNullBinding) bind(component, view, R.layout.fag_invite_local_contact_search_null);
    }
}
