/*
 * Web view client for the kernel imported from com.heytap.browser.export.webview, built on the
 * request-inspecting client for that kernel. It also supplies an OnResourceResponseProcess adapter
 * that builds and edits that kernel's WebResourceResponse. The hook for script loading at page
 * start is left empty.
 */
package com.valdetec.flutter_inappwebview_android.webview.kernel.oppo;

import androidx.annotation.NonNull;

import com.heytap.browser.export.webview.WebResourceResponse;
import com.heytap.browser.export.webview.WebView;
import com.valdetec.flutter_inappwebview_android.webview.InAppWebViewInterface;
import com.valdetec.flutter_inappwebview_android.webview.inspect.RequestInspectorOppoWebViewClient;
import com.valdetec.flutter_inappwebview_android.webview.kernel.inter.IAppWebViewClient;
import com.valdetec.flutter_inappwebview_android.webview.kernel.inter.OnResourceResponseProcess;

import java.io.InputStream;
import java.util.Map;

public class OPPOWebViewClient extends RequestInspectorOppoWebViewClient implements IAppWebViewClient {

  /**
   * Single adapter per client, returned by getOnResourceResponseProcess, so callers can create
   * responses and set headers without naming the kernel's response class.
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

    // Full form for responses that need an explicit status code, reason phrase and header map, not
    // just a mime type, encoding and stream.
    @Override
    public WebResourceResponse create(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream inputStream) {
      return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, inputStream);
    }
  };

  public OPPOWebViewClient(@NonNull WebView webView, InAppWebViewInterface inAppWebViewInterface) {
    super(webView);
  }

  @NonNull
  @Override
  public OnResourceResponseProcess<WebResourceResponse> getOnResourceResponseProcess() {
    return onResourceResponseProcess;
  }

  /**
   * Empty body: no script is injected when a page starts on this kernel.
   */
  @Override
  public void loadCustomJavaScriptOnPageStarted(@NonNull InAppWebViewInterface inAppWebViewInterface) {
  }
}
