package com.valdetec.flutter_inappwebview_android.webview.kernel.inter;

import androidx.annotation.NonNull;

import com.valdetec.flutter_inappwebview_android.webview.InAppWebViewInterface;

/**
 * The part of a WebViewClient that does not depend on the kernel: its response factory and the
 * scripts it injects when a page starts.
 */
public interface IAppWebViewClient {

  @NonNull
  OnResourceResponseProcess<?> getOnResourceResponseProcess();

  void loadCustomJavaScriptOnPageStarted(@NonNull InAppWebViewInterface inAppWebViewInterface);
}
