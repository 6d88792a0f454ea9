/*
 * Web view client for the platform android.webkit kernel, built on RequestInspectorWebViewClient.
 * It supplies an OnResourceResponseProcess adapter that builds and edits
 * android.webkit.WebResourceResponse objects. The hook for script loading at page start is left
 * empty.
 */
package com.valdetec.flutter_inappwebview_android.webview.kernel.system;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.valdetec.flutter_inappwebview_android.webview.InAppWebViewInterface;
import com.valdetec.flutter_inappwebview_android.webview.inspect.RequestInspectorWebViewClient;
import com.valdetec.flutter_inappwebview_android.webview.kernel.inter.IAppWebViewClient;
import com.valdetec.flutter_inappwebview_android.webview.kernel.inter.OnResourceResponseProcess;

import java.io.InputStream;
import java.util.Map;

public class SystemWebViewClient extends RequestInspectorWebViewClient implements IAppWebViewClient {

  /**
   * Single adapter per client, returned by getOnResourceResponseProcess, so callers can create
   * responses and set headers without naming the platform response class.
   */
  private final OnResourceResponseProcess<WebResourceResponse> onResourceResponseProcess = new OnResourceResponseProcess<WebResourceResponse>() {
    @Override
    public void setHeaders(WebResourceResponse wrapper, Map<String, String> headers) {
      wrapper.setResponseHeaders(headers);
    }

    @Override
    public WebResourceResponse create(String mimeType, String encoding, InputStream inputStream) {
      return new WebResourceResponse(mimeType, encoding, inputStream);
    }

    @Override
    public WebResourceResponse create(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream inputStream) {
      return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, inputStream);
    }
  };

  public SystemWebViewClient(@NonNull WebView webView) {
    super(webView);
  }

  @NonNull
  @Override
  public OnResourceResponseProcess<WebResourceResponse> getOnResourceResponseProcess() {
    return onResourceResponseProcess;
  }

  /**
   * Empty body: no script is injected when a page starts on the platform kernel.
   */
  @Override
  public void loadCustomJavaScriptOnPageStarted(@NonNull InAppWebViewInterface inAppWebViewInterface) {
  }
}
