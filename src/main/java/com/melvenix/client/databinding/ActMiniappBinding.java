/*
 * Abstract binding of the mini app screen layout that holds, as public final fields, its root
 * frame, a web view, a loading animation and icon, a title, a status row, a drawer view, a view
 * stub wrapper, and the bindings of three included layouts. A subclass hands every reference to
 * the protected constructor, which stores each one once after the base constructor has run.
 * Callers get an instance through the static inflate and bind overloads, which forward to
 * ViewDataBinding with R.layout.act_miniapp.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.web.ui.SystemStatusRelativeLayout;
import com.galvonex.web.view.SampleWebView;
import com.melvenix.client.R;

/**
 * Binding of the act_miniapp layout.
 */
public abstract class ActMiniappBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout rootFrame;

    /**
     * Binding of an included layout rather than a view, so its views are reached through the
     * fields of WebviewRefreshBinding.
     */
    @NonNull
    public final WebviewRefreshBinding refreshBinding;

    @NonNull
    public final SystemStatusRelativeLayout systemStatusRelativeLayout0;

    /**
     * Also an included layout, exposed as its own binding instead of as a view.
     */
    @NonNull
    public final WebviewSslErrorBinding sslErrorBinding;

    @NonNull
    public final SampleWebView actWebSwv;

    /**
     * Wraps a view stub whose layout exists only after the stub is inflated, so the views behind
     * it, and any binding for them, are absent until then.
     */
    @NonNull
    public final ViewStubProxy emptyStub;

    @NonNull
    public final LottieAnimationView miniAppLoadingAnim;

    @NonNull
    public final ImageView miniAppLoadingAppIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout statusLayout;

    /**
     * The toolbar arrives as the binding of an included layout, like the refresh and SSL error
     * parts.
     */
    @NonNull
    public final ToolbarMiniBinding toolbarBinding;

    /**
     * Typed as plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View webDrawerView;

    /**
     * Arguments are taken positionally in the same order as the fields; the subclass must keep
     * that order, since each value is stored into the field at the same position.
     */
    protected ActMiniappBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout rootFrame,
            WebviewRefreshBinding refreshBinding,
            SystemStatusRelativeLayout systemStatusRelativeLayout0,
            WebviewSslErrorBinding sslErrorBinding,
            SampleWebView actWebSwv,
            ViewStubProxy emptyStub,
            LottieAnimationView miniAppLoadingAnim,
            ImageView miniAppLoadingAppIcon,
            TextView titleText,
            LinearLayout statusLayout,
            ToolbarMiniBinding toolbarBinding,
            View webDrawerView) {
        // The base constructor must run before any field is assigned; the count it receives is the
        // number of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootFrame = rootFrame;
        this.refreshBinding = refreshBinding;
        this.systemStatusRelativeLayout0 = systemStatusRelativeLayout0;
        this.sslErrorBinding = sslErrorBinding;
        this.actWebSwv = actWebSwv;
        this.emptyStub = emptyStub;
        this.miniAppLoadingAnim = miniAppLoadingAnim;
        this.miniAppLoadingAppIcon = miniAppLoadingAppIcon;
        this.titleText = titleText;
        this.statusLayout = statusLayout;
        this.toolbarBinding = toolbarBinding;
        this.webDrawerView = webDrawerView;
    }

    @NonNull
    public static ActMiniappBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Supplies the default component, so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActMiniappBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the mini app layout into root when attachToRoot is true and
        // returns the binding made for the new view.
        return ViewDataBinding.<ActMiniappBinding>inflateInternal(inflater, R.layout.act_miniapp, root, attachToRoot, component);
    }

    @NonNull
    public static ActMiniappBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActMiniappBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the screen view is returned detached and its root element's
        // layout_ attributes are not applied.
        return ViewDataBinding.<ActMiniappBinding>inflateInternal(inflater, R.layout.act_miniapp, null, false, component);
    }

    public static ActMiniappBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_miniapp layout, or the mapper throws.
     */
    @Deprecated
    public static ActMiniappBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for an existing view by the act_miniapp layout id and casts it to
        // this type.
        return (ActMiniappBinding) bind(component, view, R.layout.act_miniapp);
    }
}
