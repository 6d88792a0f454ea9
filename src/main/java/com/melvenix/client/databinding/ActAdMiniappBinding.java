/*
 * Base binding for the ad mini-app screen. It holds the container layout, the ad WebView, and the
 * two included bindings for the refresh and SSL error layouts. A subclass passes these in from the
 * mapped layout.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.galvonex.web.miniapp.ad.AdWebView;

public abstract class ActAdMiniappBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final WebviewRefreshBinding refreshBinding;
    @NonNull
    public final WebviewSslErrorBinding sslErrorBinding;
    @NonNull
    public final AdWebView adWebView;
    /**
     * Stores each reference as given. localFieldCount tells ViewDataBinding how many observed
     * fields the subclass tracks.
     */
    protected ActAdMiniappBinding(Object bindingComponent, View root, int localFieldCount
            , FrameLayout adContainer
            , WebviewRefreshBinding refreshBinding
            , WebviewSslErrorBinding sslErrorBinding
            , AdWebView adWebView) {
        super(bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.refreshBinding = refreshBinding;
        this.sslErrorBinding = sslErrorBinding;
        this.adWebView = adWebView;
    }

}
