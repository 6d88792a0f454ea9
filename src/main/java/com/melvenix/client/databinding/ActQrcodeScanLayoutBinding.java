/*
 * Declares the binding type for the act_qrcode_scan_layout layout and exposes nine of its views as
 * public final fields, among them the AutoScannerView and the two TextViews. The protected
 * constructor receives those views in field order from the concrete subclass, which pulls them out
 * of the mapped bindings array. The static inflate and bind forms resolve the layout id and, where
 * no component is given, the default component from DataBindingUtil.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.scan.AutoScannerView;
import com.melvenix.client.R;

/**
 * Binding of the act_qrcode_scan_layout layout.
 */
public abstract class ActQrcodeScanLayoutBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout controlLayout;

    /**
     * Typed as plain View, as are previewSurface and rootLayout, so callers cast before using any
     * subtype method.
     */
    @NonNull
    public final View detectView;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final View previewSurface;

    /**
     * Filled from slot 6 of the mapped array, the view with id rootLayout, not from slot 0 where
     * the binding's root sits.
     */
    @NonNull
    public final View rootLayout;

    @NonNull
    public final AutoScannerView scannerView;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView tipText;

    /**
     * Parameter order must match the casts the subclass passes, bindings[1] through bindings[9].
     * Swapping two parameters of the same type, such as the two FrameLayouts, would still compile
     * but store the wrong views.
     */
    protected ActQrcodeScanLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout controlLayout,
            View detectView,
            FrameLayout frameContainer,
            ImageView iconImage,
            View previewSurface,
            View rootLayout,
            AutoScannerView scannerView,
            TextView statusText,
            TextView tipText) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is final and set once, so it keeps pointing at the same view for the
        // binding's lifetime.
        this.controlLayout = controlLayout;
        this.detectView = detectView;
        this.frameContainer = frameContainer;
        this.iconImage = iconImage;
        this.previewSurface = previewSurface;
        this.rootLayout = rootLayout;
        this.scannerView = scannerView;
        this.statusText = statusText;
        this.tipText = tipText;
    }

    @NonNull
    public static ActQrcodeScanLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActQrcodeScanLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActQrcodeScanLayoutBinding>inflateInternal(inflater, R.layout.act_qrcode_scan_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ActQrcodeScanLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActQrcodeScanLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the returned views are not yet attached.
        return ViewDataBinding.<ActQrcodeScanLayoutBinding>inflateInternal(inflater, R.layout.act_qrcode_scan_layout, null, false, component);
    }

    public static ActQrcodeScanLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_qrcode_scan_layout layout, or the mapper throws.
     */
    @Deprecated
    public static ActQrcodeScanLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActQrcodeScanLayoutBinding) bind(component, view, R.layout.act_qrcode_scan_layout);
    }
}
