/*
 * Gives typed access to the status layout and the web view of the view_card_flutter layout, with
 * factories that inflate the layout or bind an existing view. Every public factory fills in
 * DataBindingUtil's default component and delegates to a deprecated overload, which passes the
 * layout id to ViewDataBinding so it can create the concrete binding and set both final fields
 * through the protected constructor. Callers reach the web view and its surrounding status layout
 * only through these fields.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.web.ui.SystemStatusRelativeLayout;
import com.galvonex.web.view.SampleWebView;
import com.melvenix.client.R;

/**
 * Binding of the view_card_flutter layout.
 */
public abstract class ViewCardFlutterBinding extends ViewDataBinding {
    @NonNull
    public final SystemStatusRelativeLayout statusLayout;

    @NonNull
    public final SampleWebView webView;

    /**
     * Both views come from the inflated tree and are stored once; the superclass keeps component,
     * root and observed field count.
     */
    protected ViewCardFlutterBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SystemStatusRelativeLayout statusLayout,
            SampleWebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.statusLayout = statusLayout;
        this.webView = webView;
    }

    /**
     * With attachToRoot true the root view is added to root; otherwise root only shapes the layout
     * parameters.
     */
    @NonNull
    public static ViewCardFlutterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ViewCardFlutterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ViewCardFlutterBinding>inflateInternal(inflater, R.layout.view_card_flutter, root, attachToRoot, component);
    }

    @NonNull
    public static ViewCardFlutterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Detached inflation: no parent and no attach, so the caller must add the root view somewhere
     * itself.
     */
    @NonNull
    @Deprecated
    public static ViewCardFlutterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ViewCardFlutterBinding>inflateInternal(inflater, R.layout.view_card_flutter, null, false, component);
    }

    /**
     * For a view tree already inflated from view_card_flutter, this avoids inflating the web view
     * a second time.
     */
    public static ViewCardFlutterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a view_card_flutter layout, or the mapper throws.
     */
    @Deprecated
    public static ViewCardFlutterBinding bind(@NonNull View view, @Nullable Object component) {
        return (ViewCardFlutterBinding) bind(component, view, R.layout.view_card_flutter);
    }
}
