/*
 * Holds the view references of a web screen layout for data binding: a web view inside a frame,
 * loading and progress indicators, a toolbar, two included state layouts and two stubs inflated on
 * demand. A subclass resolves every reference and passes them to the protected constructor. That
 * constructor forwards the binding component, root and local field count to ViewDataBinding and
 * keeps each reference as a final public field.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.web.ui.SystemStatusRelativeLayout;
import com.galvonex.web.view.SampleWebView;

public abstract class ActWebLayoutBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout webFrame;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebviewRefreshBinding webviewRefresh;

  @NonNull
  public final SystemStatusRelativeLayout systemStatusLayout;

  @NonNull
  public final WebviewSslErrorBinding webviewSslError;

  @NonNull
  public final SampleWebView webView;

  /**
   * Wraps a ViewStub whose layout is inflated only on request, and a binding is reachable through
   * the proxy only after that inflation.
   */
  @NonNull
  public final ViewStubProxy bottomStub;

  @NonNull
  public final ViewStubProxy debugStub;

  @NonNull
  public final LottieAnimationView loadingLottie;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final View webDrawerView;

  protected ActWebLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout webFrame, ProgressBar progressBar, WebviewRefreshBinding webviewRefresh,
      SystemStatusRelativeLayout systemStatusLayout, WebviewSslErrorBinding webviewSslError,
      SampleWebView webView, ViewStubProxy bottomStub, ViewStubProxy debugStub,
      LottieAnimationView loadingLottie, RelativeLayout loadingLayout, ToolbarBinding toolbar,
      View webDrawerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webFrame = webFrame;
    this.progressBar = progressBar;
    this.webviewRefresh = webviewRefresh;
    this.systemStatusLayout = systemStatusLayout;
    this.webviewSslError = webviewSslError;
    this.webView = webView;
    this.bottomStub = bottomStub;
    this.debugStub = debugStub;
    this.loadingLottie = loadingLottie;
    this.loadingLayout = loadingLayout;
    this.toolbar = toolbar;
    this.webDrawerView = webDrawerView;
  }
}
