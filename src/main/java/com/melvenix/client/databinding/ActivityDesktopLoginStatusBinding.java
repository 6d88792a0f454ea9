/*
 * Holds final references to ten views of the activity_desktop_login_status layout, and constructs
 * itself from that layout through static factories. The inflate overloads call
 * ViewDataBinding.inflateInternal with R.layout.activity_desktop_login_status. The bind overloads
 * hand an existing view and the same id to the base bind. Forms without a component argument use
 * DataBindingUtil.getDefaultComponent(). Nothing in this class sets text, images or visibility, so
 * callers do that on the fields after creation.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the activity_desktop_login_status layout.
 */
public abstract class ActivityDesktopLoginStatusBinding extends ViewDataBinding {
    @NonNull
    public final ImageView transferFileImage;

    @NonNull
    public final ImageView circleImage;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final ImageView imageView3;

    /**
     * A bare View, so only View methods such as setVisibility or setBackground apply without a
     * cast.
     */
    @NonNull
    public final View maskBg;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView greenLabelText;

    /**
     * view, view2 and view3 are bare View references too. A cast to a narrower type throws
     * ClassCastException if the layout element is not of that type.
     */
    @NonNull
    public final View view;

    @NonNull
    public final View view2;

    @NonNull
    public final View view3;

    /**
     * Four ImageView parameters and four View parameters each share a type. Reordering within
     * either group compiles, and the mistake shows only as the wrong view being driven on screen.
     */
    protected ActivityDesktopLoginStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView transferFileImage,
            ImageView circleImage,
            ImageView imageView4,
            ImageView imageView3,
            View maskBg,
            TextView primaryText,
            TextView greenLabelText,
            View view,
            View view2,
            View view3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.transferFileImage = transferFileImage;
        this.circleImage = circleImage;
        this.imageView4 = imageView4;
        this.imageView3 = imageView3;
        this.maskBg = maskBg;
        this.primaryText = primaryText;
        this.greenLabelText = greenLabelText;
        this.view = view;
        this.view2 = view2;
        this.view3 = view3;
    }

    /**
     * Example: inflate(inflater, parent, false) returns a root sized by parent's layout params but
     * not yet inside parent, so it can be attached later.
     */
    @NonNull
    public static ActivityDesktopLoginStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityDesktopLoginStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityDesktopLoginStatusBinding>inflateInternal(inflater, R.layout.activity_desktop_login_status, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDesktopLoginStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates through the deprecated two-argument form, which inflates with a null parent
        // and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDesktopLoginStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityDesktopLoginStatusBinding>inflateInternal(inflater, R.layout.activity_desktop_login_status, null, false, component);
    }

    /**
     * For a root that is already inflated, for instance by setContentView. The layout id checked
     * against is activity_desktop_login_status.
     */
    public static ActivityDesktopLoginStatusBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_desktop_login_status layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityDesktopLoginStatusBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper returns the binding class tied to the layout id passed
        // here.
        return (ActivityDesktopLoginStatusBinding) bind(component, view, R.layout.activity_desktop_login_status);
    }
}
