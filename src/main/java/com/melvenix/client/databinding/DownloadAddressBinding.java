/*
 * Declares the abstract binding for the download_address layout, exposing a plain View
 * downloadLink and an ImageView qrCodeImage that the protected constructor sets once. The inflate
 * overloads without a component, and bind(View), forward DataBindingUtil.getDefaultComponent() to
 * the deprecated overloads. Those pass R.layout.download_address to the inherited inflateInternal
 * or bind, so the matching concrete subclass is created.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the download_address layout.
 */
public abstract class DownloadAddressBinding extends ViewDataBinding {
    @NonNull
    public final View downloadLink;

    @NonNull
    public final ImageView qrCodeImage;

    /**
     * downloadLink is taken as a plain View, so the subclass may pass any view class for it, while
     * qrCodeImage must be an ImageView.
     */
    protected DownloadAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View downloadLink,
            ImageView qrCodeImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.downloadLink = downloadLink;
        this.qrCodeImage = qrCodeImage;
    }

    @NonNull
    public static DownloadAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The caller's root and attachToRoot reach inflateInternal unchanged; only the component
        // is filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DownloadAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DownloadAddressBinding>inflateInternal(inflater, R.layout.download_address, root, attachToRoot, component);
    }

    @NonNull
    public static DownloadAddressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DownloadAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing a null parent with attachToRoot false returns the inflated tree unattached.
        return ViewDataBinding.<DownloadAddressBinding>inflateInternal(inflater, R.layout.download_address, null, false, component);
    }

    public static DownloadAddressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a download_address layout, or the mapper throws.
     */
    @Deprecated
    public static DownloadAddressBinding bind(@NonNull View view, @Nullable Object component) {
        return (DownloadAddressBinding) bind(component, view, R.layout.download_address);
    }
}
