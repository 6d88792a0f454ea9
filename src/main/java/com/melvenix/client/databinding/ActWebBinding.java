/*
 * Declares the view references of a web screen layout. They are a content frame holding the web
 * view, a progress bar, a loading animation, a status-aware root, a drawer view, two included
 * layouts exposed as their own bindings, and three view stubs. The implementation finds these
 * views and passes them to the constructor, which stores them in final fields.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActWebBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout actWebWebContentFrame;
    @NonNull
    public final android.widget.ProgressBar actWebProgress;
    /**
     * Binding of an included refresh layout, not a plain view; its own views and bind passes are
     * driven through that object.
     */
    @NonNull
    public final WebviewRefreshBinding refresh;
    @NonNull
    public final com.galvonex.web.ui.SystemStatusRelativeLayout statusRoot;
    @NonNull
    public final WebviewSslErrorBinding sslError;
    @NonNull
    public final com.galvonex.web.view.SampleWebView webView;
    /**
     * ViewStubProxy wraps a stub whose layout is inflated later; until then its binding is null.
     */
    @NonNull
    public final androidx.databinding.ViewStubProxy viewStubBottom;
    @NonNull
    public final androidx.databinding.ViewStubProxy viewStubDebug;
    @NonNull
    public final androidx.databinding.ViewStubProxy viewStubSheetLayoutBottom;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView loadingLottieWeb;
    @NonNull
    public final android.widget.RelativeLayout loadingRelativeLl;
    @NonNull
    public final android.view.View webDrawerFragment;

    /**
     * Assignment is by position, so the order here must match the casts in ActWebBindingImpl.
     */
    protected ActWebBinding(Object bindingComponent, View root, int localFieldCount, android.widget.FrameLayout actWebWebContentFrame, android.widget.ProgressBar actWebProgress, WebviewRefreshBinding refresh, com.galvonex.web.ui.SystemStatusRelativeLayout statusRoot, WebviewSslErrorBinding sslError, com.galvonex.web.view.SampleWebView webView, androidx.databinding.ViewStubProxy viewStubBottom, androidx.databinding.ViewStubProxy viewStubDebug, androidx.databinding.ViewStubProxy viewStubSheetLayoutBottom, com.airbnb.lottie.LottieAnimationView loadingLottieWeb, android.widget.RelativeLayout loadingRelativeLl, android.view.View webDrawerFragment
    ) {
        super(bindingComponent, root, localFieldCount);
        this.actWebWebContentFrame = actWebWebContentFrame;
        this.actWebProgress = actWebProgress;
        this.refresh = refresh;
        this.statusRoot = statusRoot;
        this.sslError = sslError;
        this.webView = webView;
        this.viewStubBottom = viewStubBottom;
        this.viewStubDebug = viewStubDebug;
        this.viewStubSheetLayoutBottom = viewStubSheetLayoutBottom;
        this.loadingLottieWeb = loadingLottieWeb;
        this.loadingRelativeLl = loadingRelativeLl;
        this.webDrawerFragment = webDrawerFragment;
    }
}
