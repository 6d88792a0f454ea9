/*
 * Holds typed references to the views of the dialog_quick_signin layout and offers static
 * factories that inflate that layout or attach to one already inflated. Each form without a
 * component argument fetches DataBindingUtil's default component and forwards to the deprecated
 * form that takes one. That form passes the dialog_quick_signin layout id to ViewDataBinding. The
 * thirteen public final fields are filled once, through the protected constructor, by a subclass
 * that has already located every view in the inflated tree. Three of those fields are bindings of
 * an included button layout rather than plain views.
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
 * Binding of the dialog_quick_signin layout.
 */
public abstract class DialogQuickSigninBinding extends ViewDataBinding {
    /**
     * Each of the three button fields is the binding of an included layout, so the button's inner
     * views are reached through this object rather than through fields of this class.
     */
    @NonNull
    public final LayoutFloatToastBtnBinding btnCheckInNow;

    @NonNull
    public final LayoutFloatToastBtnBinding btnConfirm;

    @NonNull
    public final LayoutFloatToastBtnBinding btnNoMore;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivIcon;

    /**
     * Typed only as View, so code that needs container methods must cast it to the layout's real
     * type itself.
     */
    @NonNull
    public final View layoutDetail;

    @NonNull
    public final View layoutFailureButtons;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final TextView tvErrorReason;

    @NonNull
    public final TextView tvManualHint;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only a subclass can call this, passing the root, the count of observed local fields and the
     * views already found in the tree, in the same order as the parameters.
     */
    protected DialogQuickSigninBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LayoutFloatToastBtnBinding btnCheckInNow,
            LayoutFloatToastBtnBinding btnConfirm,
            LayoutFloatToastBtnBinding btnNoMore,
            ImageView ivClose,
            ImageView ivIcon,
            View layoutDetail,
            View layoutFailureButtons,
            TextView tvAddress,
            TextView tvErrorReason,
            TextView tvManualHint,
            TextView tvStatus,
            TextView tvTime,
            TextView tvTitle) {
        // Java runs the base constructor first, so ViewDataBinding has stored the root and
        // component before any field below is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCheckInNow = btnCheckInNow;
        this.btnConfirm = btnConfirm;
        this.btnNoMore = btnNoMore;
        this.ivClose = ivClose;
        this.ivIcon = ivIcon;
        this.layoutDetail = layoutDetail;
        this.layoutFailureButtons = layoutFailureButtons;
        this.tvAddress = tvAddress;
        this.tvErrorReason = tvErrorReason;
        this.tvManualHint = tvManualHint;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }

    /**
     * As with LayoutInflater, a null root means attachToRoot has no effect and the inflated root
     * receives no layout params from a parent.
     */
    @NonNull
    public static DialogQuickSigninBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogQuickSigninBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The cast to this binding type holds only because the layout id passed here maps to it;
        // pointing this at another layout would break the cast.
        return ViewDataBinding.<DialogQuickSigninBinding>inflateInternal(inflater, R.layout.dialog_quick_signin, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the caller adds the returned root to a window or container and
     * sets its layout params itself.
     */
    @NonNull
    public static DialogQuickSigninBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogQuickSigninBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing null and false gives the same result as inflating with no parent: nothing is
        // attached and no parent params apply.
        return ViewDataBinding.<DialogQuickSigninBinding>inflateInternal(inflater, R.layout.dialog_quick_signin, null, false, component);
    }

    /**
     * Builds no new views; it wraps a tree that was already inflated from dialog_quick_signin.
     */
    public static DialogQuickSigninBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_quick_signin layout, or the mapper throws.
     */
    @Deprecated
    public static DialogQuickSigninBinding bind(@NonNull View view, @Nullable Object component) {
        // The protected ViewDataBinding.bind takes the component first and the layout id last; the
        // result is cast because that lookup returns the base type.
        return (DialogQuickSigninBinding) bind(component, view, R.layout.dialog_quick_signin);
    }
}
