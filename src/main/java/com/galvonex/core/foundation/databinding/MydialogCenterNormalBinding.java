/*
 * Holds typed references to the views of the mydialog_center_normal layout and gives static
 * factories for a binding of it. Each inflate overload ends in ViewDataBinding.inflateInternal
 * with this layout's id, and each bind overload ends in the base bind with the same id. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent(). The class is
 * abstract, so the object returned is a subclass that the data binding library picks for this
 * layout, and the constructor only stores what that subclass hands it.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

/**
 * Binding of the mydialog_center_normal layout.
 */
public abstract class MydialogCenterNormalBinding extends ViewDataBinding {
    /**
     * Every view field is final and set once by the constructor from the argument of the same
     * name; the NonNull mark is not checked here, so it holds only if the caller passes real
     * views.
     */
    @NonNull
    public final TextView mydialogBtnCenter;

    @NonNull
    public final View mydialogEditDivideLeft;

    @NonNull
    public final View mydialogEditDivideRight;

    @NonNull
    public final TextView mydialogNormalBtnLeft;

    @NonNull
    public final TextView mydialogNormalBtnRight;

    @NonNull
    public final TextView mydialogNormalTitle;

    @NonNull
    public final TextView mydialogNoramlMessage;

    @NonNull
    public final TextView mydialogNoramlSummary;

    @NonNull
    public final TextView mydialogNormalWarn;

    @NonNull
    public final LinearLayout privacyFullTipLl;

    @NonNull
    public final WebView webDialogContent;

    /**
     * Arguments come in the same order as the fields; swapping two of the same type, such as two
     * TextViews, still compiles but binds the wrong views.
     */
    protected MydialogCenterNormalBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView mydialogBtnCenter,
            View mydialogEditDivideLeft,
            View mydialogEditDivideRight,
            TextView mydialogNormalBtnLeft,
            TextView mydialogNormalBtnRight,
            TextView mydialogNormalTitle,
            TextView mydialogNoramlMessage,
            TextView mydialogNoramlSummary,
            TextView mydialogNormalWarn,
            LinearLayout privacyFullTipLl,
            WebView webDialogContent) {
        // _localFieldCount tells the base class how many observable fields it must track for this
        // binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.mydialogBtnCenter = mydialogBtnCenter;
        this.mydialogEditDivideLeft = mydialogEditDivideLeft;
        this.mydialogEditDivideRight = mydialogEditDivideRight;
        this.mydialogNormalBtnLeft = mydialogNormalBtnLeft;
        this.mydialogNormalBtnRight = mydialogNormalBtnRight;
        this.mydialogNormalTitle = mydialogNormalTitle;
        this.mydialogNoramlMessage = mydialogNoramlMessage;
        this.mydialogNoramlSummary = mydialogNoramlSummary;
        this.mydialogNormalWarn = mydialogNormalWarn;
        this.privacyFullTipLl = privacyFullTipLl;
        this.webDialogContent = webDialogContent;
    }

    @NonNull
    public static MydialogCenterNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component may be null when none was set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MydialogCenterNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated tree is added to root; with false, root only
        // supplies layout parameters.
        return ViewDataBinding.<MydialogCenterNormalBinding>inflateInternal(inflater, R.layout.mydialog_center_normal, root, attachToRoot, component);
    }

    @NonNull
    public static MydialogCenterNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MydialogCenterNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated root gets no parent layout parameters until it is
        // added somewhere.
        return ViewDataBinding.<MydialogCenterNormalBinding>inflateInternal(inflater, R.layout.mydialog_center_normal, null, false, component);
    }

    public static MydialogCenterNormalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a mydialog_center_normal layout, or the mapper throws.
     */
    @Deprecated
    public static MydialogCenterNormalBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind returns the general binding type for this layout id; the cast narrows it.
        return (MydialogCenterNormalBinding) bind(component, view, R.layout.mydialog_center_normal);
    }
}
