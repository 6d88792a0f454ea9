/*
 * Bridges callbacks from the kernel's WebView to a Flutter channel delegate and an optional in-app
 * browser delegate, and can serve sub-resource requests itself. shouldInterceptRequest is the main
 * path: it may substitute a bundled editor script, ask the channel delegate for a file-backed
 * response, fetch http(s) requests for hosts Util.interceptDomain accepts through OkHttp (buffered
 * or piped for streaming), answer custom schemes, or apply content-blocker rules, returning null
 * so the kernel loads the resource itself. Navigation, auth, SSL and form-resubmission events
 * build challenge objects and hand a callback to the channel delegate, which either decides or
 * lets the superclass default run. Per-URL start times in recordTimeMap and in-flight streaming
 * calls in mActiveCalls are shared by these paths until dispose clears them.
 */
package com.valdetec.flutter_inappwebview_android.webview.in_app_oppo_webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.webkit.WebViewFeature;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.heytap.browser.export.webview.ClientCertRequest;
import com.heytap.browser.export.webview.CookieManager;
import com.heytap.browser.export.webview.HttpAuthHandler;
import com.heytap.browser.export.webview.RenderProcessGoneDetail;
import com.heytap.browser.export.webview.SslErrorHandler;
import com.heytap.browser.export.webview.WebResourceError;
import com.heytap.browser.export.webview.WebResourceRequest;
import com.heytap.browser.export.webview.WebResourceResponse;
import com.heytap.browser.export.webview.WebView;
import com.valdetec.flutter_inappwebview_android.Util;
import com.valdetec.flutter_inappwebview_android.credential_database.CredentialDatabase;
import com.valdetec.flutter_inappwebview_android.in_app_browser.InAppBrowserDelegate;
import com.valdetec.flutter_inappwebview_android.alnedex.CallTTJsBridge;
import com.valdetec.flutter_inappwebview_android.types.ClientCertChallenge;
import com.valdetec.flutter_inappwebview_android.types.ClientCertResponse;
import com.valdetec.flutter_inappwebview_android.types.CustomSchemeResponse;
import com.valdetec.flutter_inappwebview_android.types.HttpAuthResponse;
import com.valdetec.flutter_inappwebview_android.types.HttpAuthenticationChallenge;
import com.valdetec.flutter_inappwebview_android.types.NavigationAction;
import com.valdetec.flutter_inappwebview_android.types.NavigationActionPolicy;
import com.valdetec.flutter_inappwebview_android.types.ServerTrustAuthResponse;
import com.valdetec.flutter_inappwebview_android.types.ServerTrustChallenge;
import com.valdetec.flutter_inappwebview_android.types.URLCredential;
import com.valdetec.flutter_inappwebview_android.types.URLProtectionSpace;
import com.valdetec.flutter_inappwebview_android.types.URLRequest;
import com.valdetec.flutter_inappwebview_android.types.WebResourceErrorExt;
import com.valdetec.flutter_inappwebview_android.types.WebResourceRequestExt;
import com.valdetec.flutter_inappwebview_android.types.WebResourceResponseExt;
import com.valdetec.flutter_inappwebview_android.utils.OkHttpUtils;
import com.valdetec.flutter_inappwebview_android.utils.SensorUtil;
import com.valdetec.flutter_inappwebview_android.webview.InAppWebViewInterface;
import com.valdetec.flutter_inappwebview_android.webview.WebViewChannelDelegate;
import com.valdetec.flutter_inappwebview_android.webview.inspect.WebViewOppoRequest;
import com.valdetec.flutter_inappwebview_android.webview.kernel.inter.OnResourceResponseProcess;
import com.valdetec.flutter_inappwebview_android.webview.kernel.oppo.OPPOWebViewClient;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Most callbacks cast the view argument to InAppOPPOWebView, so an instance must be attached only
 * to that view type.
 */
public class InAppOPPOWebViewClient extends OPPOWebViewClient {

  protected static final String LOG_TAG = "InAppOPPOWebViewClient";
  /**
   * Optional: null when the view is not hosted by an in-app browser. dispose also sets it to null,
   * after which navigation notifications to it are skipped.
   */
  private InAppBrowserDelegate inAppBrowserDelegate;
  /**
   * Set by dispose. Afterwards shouldInterceptRequest consults the channel delegate only for URLs
   * CallTTJsBridge claims and skips the custom-scheme step, while the other interception steps
   * still run.
   */
  private boolean isDispose = false;
  /**
   * Start time in milliseconds of the latest shouldInterceptRequest per URL, read back to log load
   * durations. A repeated URL overwrites its earlier entry, and entries stay until dispose clears
   * the map.
   */
  private Map<String,Long> recordTimeMap = Collections.synchronizedMap(new HashMap<>());
  /**
   * Streaming calls still running, keyed by the original URL. A streaming thread removes its entry
   * when it ends and dispose cancels what remains; the map is concurrent because those threads and
   * the caller both touch it.
   */
  private final Map<String, Call> mActiveCalls = new ConcurrentHashMap<>();
  /**
   * Static, so shared by every instance: counts HTTP auth challenges since the last page finish or
   * load error, and is sent to Flutter as the failure count.
   */
  private static int previousAuthRequestFailureCount = 0;
  /**
   * Static list of stored credentials for the current auth exchange, loaded at most once per
   * exchange and reset to null on page finish, load error or a cancel action.
   */
  private static List<URLCredential> credentialsProposed = null;

  /**
   * The view and interface go to the superclass; only the browser delegate is kept here.
   */
  public InAppOPPOWebViewClient(final InAppBrowserDelegate inAppBrowserDelegate, WebView myWebView, InAppWebViewInterface iawvi) {
    super(myWebView, iawvi);
    this.inAppBrowserDelegate = inAppBrowserDelegate;
  }

  /**
   * Legacy error callback: clears the loading flag and the auth exchange state, tells the browser
   * delegate, blanks the page for some error codes, and forwards the failure to the channel
   * delegate before the superclass runs.
   */
  @SuppressLint("RestrictedApi")
  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    // Without the SUPPRESS_ERROR_PAGE feature, the kernel's error page can only be hidden by
    // stopping the load and showing about:blank when disableDefaultErrorPage is set.
    if (!WebViewFeature.isFeatureSupported(WebViewFeature.SUPPRESS_ERROR_PAGE) && webView.customSettings.disableDefaultErrorPage) {
      webView.stopLoading();
      webView.loadUrl("about:blank");
    }

    webView.isLoading = false;

    // After this reset the next auth challenge reloads stored credentials and reports a failure
    // count of 1.
    previousAuthRequestFailureCount = 0;
    credentialsProposed = null;

    if (inAppBrowserDelegate != null)
      inAppBrowserDelegate.didFailNavigation(failingUrl, errorCode, description);

    // host lookup failure (-2), timeout (-8) or an internal net error code
    boolean isInternalError = errorCode == -8 ||
            errorCode == -2 ||
            (errorCode < -999 && errorCode >= -1103);

    // For example -2 or -1000 blank the page, while -6 or -999 leave it as it is.
    if (isInternalError) {
      webView.stopLoading();
      webView.loadUrl("about:blank");
    }

    // The legacy callback only supplies a URL, so the request is rebuilt with no headers and GET
    // as its method.
    WebResourceRequestExt request = new WebResourceRequestExt(failingUrl, null, false, false, true, "GET");
    WebResourceErrorExt error = new WebResourceErrorExt(errorCode, description);
    if (webView.channelDelegate != null) {
      webView.channelDelegate.onReceivedError(request, error);
    }

    super.onReceivedError(view, errorCode, description, failingUrl);
  }
  /**
   * Only when useShouldOverrideUrlLoading is on does the request reach onShouldOverrideUrlLoading;
   * a true result cancels the load, otherwise the superclass decides.
   */
  @Override
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    if (webView.customSettings.useShouldOverrideUrlLoading) {
      boolean isRedirect = request.isRedirect();
      if (onShouldOverrideUrlLoading(webView, String.valueOf(request.getUrl()), request.getMethod(), request.getRequestHeaders(), request.isForMainFrame(), request.hasGesture(), isRedirect) )
        return true;
    }
    return super.shouldOverrideUrlLoading(view, request);
  }

  /**
   * Unlike the request overload, this returns false without calling the superclass when
   * useShouldOverrideUrlLoading is off. The string form carries no method, headers or gesture, so
   * GET, main frame, no gesture and no redirect are passed.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    if (webView.customSettings.useShouldOverrideUrlLoading) {
      boolean isRedirect = false;
      if (onShouldOverrideUrlLoading(webView, url, "GET", null, true, false, isRedirect))
        return true;
      return super.shouldOverrideUrlLoading(view, url);
    }
    return false;
  }

  /**
   * Wraps the bare URL as a GET request so both kernel overloads reach the same handler below.
   */
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    return shouldInterceptRequest(view, new OPPOWebResourceRequestExt(url, null, false, false, true, "GET"));
  }

  /**
   * Converts the kernel's request type to the extended request type before delegating.
   */
  @Nullable
  @Override
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull WebViewOppoRequest request) {
    return shouldInterceptRequest(view, OPPOWebResourceRequestExt.fromWebResourceRequest(request));
  }

  /**
   * Tries the sources in this order and returns the first that gives an answer: bundled editor
   * script, channel delegate file response, OkHttp fetch for intercepted http(s) hosts,
   * custom-scheme data, content-blocker rules. A null result lets the kernel fetch the resource
   * itself.
   */
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequestExt request) {
    Util.log("InAppOPPOWebViewClient", "shouldInterceptRequest-------start---------" + request.getUrl() );
    long startTime = System.currentTimeMillis();
    recordTimeMap.put(request.getUrl(), startTime);
    InAppWebViewInterface webViewInterface = (InAppWebViewInterface) view;

    // Any URL containing wangEditor.min.js, from whatever host, is answered from the app's assets;
    // if the asset cannot be opened the request falls through to the later checks.
    if (!TextUtils.isEmpty(request.getUrl()) && request.getUrl().contains("wangEditor.min.js")) {
      // 获取Assets中的JS文件
      InputStream stream = null;
      try {
        stream = view.getContext().getAssets().open("js/js/third/local_wang_editor.js");
        // 创建WebResourceResponse对象加载JS文件内容
        return new WebResourceResponse(
                "application/x-javascript",
                "utf-8",
                stream);
      } catch (IOException ignored) {
      }
    }

    // The channel delegate is asked when CallTTJsBridge claims the URL, even after dispose, or
    // when useShouldInterceptRequest is on and the client has not been disposed.
    if (CallTTJsBridge.getCallTTJsBridge().shouldOverrideUrlLoading(request.getUrl())
            || (webViewInterface.getInAppWebViewSettings().useShouldInterceptRequest && !isDispose)) {
      WebResourceResponseExt customResourceResponse = null;
      if (webViewInterface.getChannelDelegate() != null) {
        try {
          // An interrupted wait for the delegate abandons interception and returns null without
          // trying the later steps.
          customResourceResponse = webViewInterface.getChannelDelegate().shouldInterceptRequest(request);
        } catch (InterruptedException e) {
          Util.log(LOG_TAG, "", e);
          return null;
        }
      }
      if (customResourceResponse != null) {
        String contentType = customResourceResponse.getContentType();
        String contentEncoding = customResourceResponse.getContentEncoding();
        Map<String, String> headers = customResourceResponse.getHeaders();
        Integer statusCode = customResourceResponse.getStatusCode();
        String reasonPhrase = customResourceResponse.getReasonPhrase();
        String cacheUrl = null;
        String filePath = customResourceResponse.getFilePath();
        // Only a non-empty file path makes the delegate's response usable; a response without one
        // returns null and skips every later step, including domain interception.
        if (!TextUtils.isEmpty(filePath)) {
            cacheUrl = filePath;
        }
        if (TextUtils.isEmpty(cacheUrl)) {
          return null;
        }

          InputStream data;
          FileInputStream inputStream = null;
          // A failure to open the file, such as a missing path, is swallowed and also returns
          // null.
          try {
            // 使用 FileInputStream 读取 cacheUrl 的文件内容
            inputStream = new FileInputStream(cacheUrl);
          } catch (Throwable e) {
          }
          if (inputStream == null) {
            return null;
          }
        data = inputStream;
        Util.log("InAppOPPOWebViewClient","使用本地文件资源："+cacheUrl);
        Util.log("InAppOPPOWebViewClient", "shouldInterceptRequest-------end---------" + request.getUrl() + "");
        // The status line is passed only when both code and reason phrase are present; otherwise
        // only type, encoding and stream are given.
        if (statusCode != null && reasonPhrase != null) {
            return new WebResourceResponse(contentType, contentEncoding, statusCode, reasonPhrase, headers, data);
        }
        return new WebResourceResponse(contentType, contentEncoding, data);
      }
    }

    WebResourceResponse response = null;
    String url =  request.getUrl();
    String body =  request.getBody();
    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme().trim();
    String host = uri.getHost();
    String method = request.getMethod();
    Map<String, String> headers = request.getHeaders();
    String appId = "";
    // The app id scopes the domain check and the recorded analytics; it stays empty when there is
    // no channel delegate or the lookup throws.
    try {
      appId = webViewInterface.getChannelDelegate() != null ? webViewInterface.getChannelDelegate().getCurrentAppId() : "";
    } catch (Exception e) {
      e.printStackTrace();
    }
    //是否拦截
    try {
      // Only http and https requests whose host Util.interceptDomain accepts go to processRequest.
      // Its result is returned as it is, so a null from a failed fetch leaves loading to the
      // kernel and skips the custom-scheme and content-blocker steps.
      if ((scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
              && Util.interceptDomain(appId, host, view.getContext())) {
        return processRequest(url, headers, method, host, url, body, view, appId);
      }
      // Any exception in this block is swallowed, and the scheme is then read again without
      // trimming for the custom-scheme lookup.
      scheme = Uri.parse(request.getUrl()).getScheme();
    } catch (Exception ignored) {
    }

    // Schemes listed in resourceCustomSchemes are answered with data from the channel delegate's
    // onLoadResourceWithCustomScheme, unless the client is disposed.
    if (webViewInterface.getInAppWebViewSettings().resourceCustomSchemes != null &&
            webViewInterface.getInAppWebViewSettings().resourceCustomSchemes.contains(scheme) && !isDispose) {

      CustomSchemeResponse customSchemeResponse = null;

      if (webViewInterface.getChannelDelegate() != null) {
        try {
          customSchemeResponse = webViewInterface.getChannelDelegate().onLoadResourceWithCustomScheme(request);
        } catch (InterruptedException e) {
          Util.log("InAppOPPOWebViewClient", "使用系统网络资源 getChannelDelegate", e);
          Util.log("InAppOPPOWebViewClient", "shouldInterceptRequest-------end---------" + request.getUrl() + "");
          return null;
        }
      }

      if (customSchemeResponse != null) {
          try {
            // The content blocker is checked first with the custom response's content type; a
            // non-null blocker response wins over the delegate's data.
            OnResourceResponseProcess resourceResponseProcess = webViewInterface.getInAppWebViewClient().getOnResourceResponseProcess();
            response = (WebResourceResponse) webViewInterface.getContentBlockerHandler().checkUrl(resourceResponseProcess, webViewInterface, request, customSchemeResponse.getContentType());
          } catch (Exception e) {
            Util.log("InAppOPPOWebViewClient", "", e);
          }
          if (response != null) {
            Util.log("InAppOPPOWebViewClient","使用系统网络资源 response != null，url:"+url+"，method："+method);
            Util.log("InAppOPPOWebViewClient", "shouldInterceptRequest-------end---------" + request.getUrl() + "");
            long endTime = System.currentTimeMillis();
            long loadTime = 0;
            Long startLoadTime = recordTimeMap.get(request.getUrl());
            if (startLoadTime != null) {
              loadTime = endTime - startLoadTime;
            }
            Util.log("InAppOPPOWebViewClient", "shouldInterceptRequest-------end---------" + request.getUrl() + "加载时长:"+loadTime);
            return response;
          }
        Util.log("InAppOPPOWebViewClient","使用系统网络资源 response == null，url:"+url+"，method："+method);
        Util.log("InAppOPPOWebViewClient", "shouldInterceptRequest-------end---------" + request.getUrl() + "");
        long endTime = System.currentTimeMillis();
        long loadTime = 0;
        Long startLoadTime = recordTimeMap.get(request.getUrl());
        if (startLoadTime != null) {
          loadTime = endTime - startLoadTime;
        }
        Util.log("InAppOPPOWebViewClient", "shouldInterceptRequest-------end---------" + request.getUrl() + "加载时长:"+loadTime);
        // Otherwise the delegate's bytes are served from memory with its content type and no
        // encoding.
        return new WebResourceResponse(customSchemeResponse.getContentType(), null, new ByteArrayInputStream(customSchemeResponse.getData()));
      }
    }

    // With at least one rule, the content blocker may return a replacement response; an exception
    // leaves response null and the kernel loads the resource normally.
    if (webViewInterface.getContentBlockerHandler().getRuleList().size() > 0) {
      try {
        OnResourceResponseProcess resourceResponseProcess = webViewInterface.getInAppWebViewClient().getOnResourceResponseProcess();
        response = (WebResourceResponse) webViewInterface.getContentBlockerHandler().checkUrl(resourceResponseProcess, webViewInterface, request);
      } catch (Exception e) {
        Util.log("InAppOPPOWebViewClient", "", e);
      }
    }
    Util.log("InAppOPPOWebViewClient","使用系统网络资源，url:"+url+"，method："+method);
    Util.log("InAppOPPOWebViewClient", "shouldInterceptRequest-------end---------" + request.getUrl() + "");
    long endTime = System.currentTimeMillis();
    // Elapsed time stays 0 when no start time is found, for example after dispose cleared the map
    // during the request.
    long loadTime = 0;
    Long startLoadTime = recordTimeMap.get(request.getUrl());
    if (startLoadTime != null) {
      loadTime = endTime - startLoadTime;
    }
    Util.log("InAppOPPOWebViewClient", "shouldInterceptRequest-------end---------" + request.getUrl() + "加载时长:"+loadTime);
    return response;
  }

  /**
   * When a channel delegate exists, each loaded resource URL is passed to its onCallJsHandler
   * under the name MTPJSBridge, with a callback that overrides nothing.
   */
  @Override
  public void onLoadResource(WebView view, String url) {
    super.onLoadResource(view, url);
    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    Util.log(LOG_TAG, "onLoadResource url = " + url);

    if (webView.channelDelegate != null) {
      webView.channelDelegate.onCallJsHandler("MTPJSBridge", url, new WebViewChannelDelegate.CallJsHandlerCallback() {});
    }
  }

  /**
   * Performs the navigation itself, only for main-frame requests on a non-null view. The headers
   * go as given while the view has no original URL; otherwise Util.getRefererMap derives them from
   * the new and original URLs.
   */
  private void allowShouldOverrideUrlLoading(WebView view, String url, @Nullable Map<String, String> headers, boolean isForMainFrame) {
    if (isForMainFrame && view != null) {
      view.loadUrl(url, android.text.TextUtils.isEmpty(view.getOriginalUrl())
              ? headers
              : com.valdetec.flutter_inappwebview_android.Util.getRefererMap(url, view.getOriginalUrl(), headers));
    }
  }

  /**
   * Returns whether the kernel should cancel the load. With a channel delegate, the return value
   * comes from CallTTJsBridge at once while the Flutter policy arrives later through the callback;
   * without one, the default behaviour loads main-frame URLs directly and false is returned.
   */
  public boolean onShouldOverrideUrlLoading(final InAppOPPOWebView webView, final String url, final String method, @Nullable final Map<String, String> headers, final boolean isForMainFrame, final boolean hasGesture, final boolean isRedirect) {
    URLRequest referrerRequest = new URLRequest(url, method, null, headers);
    final NavigationAction navigationAction = new NavigationAction(referrerRequest, isForMainFrame, hasGesture, isRedirect);

    WebViewChannelDelegate.ShouldOverrideUrlLoadingCallback callback = new WebViewChannelDelegate.ShouldOverrideUrlLoadingCallback() {
      @Override
      public void defaultBehaviour(@Nullable NavigationActionPolicy response) {
        // The default path loads the URL through allowShouldOverrideUrlLoading, so the navigation
        // goes through view.loadUrl with referer-aware headers.
        allowShouldOverrideUrlLoading(webView, url, headers, isForMainFrame);
      }

      @Override
      public boolean nonNullSuccess(@NonNull NavigationActionPolicy response) {
        // A non-null policy from Flutter triggers no action here.
        return false;
      }

      @Override
      public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        Util.log(LOG_TAG, errorCode + ", " + (errorMessage != null ? errorMessage : ""));
      }
    };

    if (webView.channelDelegate != null) {
      // 直接调用call拦截
      boolean isCall= CallTTJsBridge.getCallTTJsBridge().shouldOverrideUrlLoading(url);
      webView.channelDelegate.shouldOverrideUrlLoading(navigationAction, callback);
      // The result depends only on CallTTJsBridge, whatever policy Flutter later returns.
      return isCall;
    } else {
      callback.defaultBehaviour(null);
    }

    return false;
  }

  @Override
  public void onPageCommitVisible(WebView view, String url) {
    super.onPageCommitVisible(view, url);
    InAppOPPOWebView webView = (InAppOPPOWebView) view;

    if (webView.channelDelegate != null) {
      webView.channelDelegate.onPageCommitVisible(url);
    }
  }

  /**
   * Marks the view as loading and discards web message channels and content worlds from the
   * previous page before injecting document-start scripts, so the new page starts clean. Flutter
   * hears onLoadStart before the superclass runs, and the browser delegate last.
   */
  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    InAppOPPOWebView webView = (InAppOPPOWebView) view;

    webView.isLoading = true;
    webView.disposeWebMessageChannels();
    webView.userContentController.resetContentWorlds();
    loadCustomJavaScriptOnPageStarted(webView);
    if (webView.channelDelegate != null) {
      webView.channelDelegate.onLoadStart(url);
    }

    super.onPageStarted(view, url, favicon);

    if (inAppBrowserDelegate != null) {
      inAppBrowserDelegate.didStartNavigation(url);
    }
  }


  /**
   * Fallback for kernels without DOCUMENT_START_SCRIPT support: the wrapped document-start user
   * scripts are evaluated when the page starts. With the feature, nothing is injected here.
   */
  @SuppressLint("RestrictedApi")
  @Override
  public void loadCustomJavaScriptOnPageStarted(InAppWebViewInterface webViewInterface) {
    if (!WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
      String source = webViewInterface.getUserContentController().generateWrappedCodeForDocumentStart();
      webViewInterface.evaluateJavascript(source, null, null);
    }
  }

  /**
   * Evaluates the wrapped document-end user scripts; onPageFinished calls it on each finished
   * page.
   */
  public void loadCustomJavaScriptOnPageFinished(WebView view) {
    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    String source = webView.userContentController.generateWrappedCodeForDocumentEnd();
    webView.evaluateJavascript(source, null);
  }


  /**
   * Ends loading, runs document-end scripts, clears auth exchange state, notifies the browser
   * delegate and Flutter, and signals the page that the platform is ready.
   */
  @Override
  public void onPageFinished(WebView view, String url) {
    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    webView.isLoading = false;

    loadCustomJavaScriptOnPageFinished(webView);

    previousAuthRequestFailureCount = 0;
    credentialsProposed = null;

    super.onPageFinished(view, url);
    if (inAppBrowserDelegate != null) {
      inAppBrowserDelegate.didFinishNavigation(url);
    }

    // Cookies are flushed on a new thread so the callback thread does not wait on the write to
    // storage.
    new Thread(() -> {
      CookieManager cookieManager =  CookieManager.getInstance();
      cookieManager.flush();
    }).start();

    // Fires flutterInAppWebViewPlatformReady at most once per page, only in the top frame and only
    // when the page has the flutter_inappwebview object; the _platformReady flag blocks a second
    // dispatch.
    String js = "(function() {" +
            "  if ((window.top == null || window.top === window) && window.flutter_inappwebview != null && window.flutter_inappwebview._platformReady == null) {" +
            "    window.dispatchEvent(new Event('flutterInAppWebViewPlatformReady'));" +
            "    window.flutter_inappwebview._platformReady = true;" +
            "  }" +
            "})();";
    webView.evaluateJavascript(js, null);

    Util.log(LOG_TAG, "onPageFinished url = " + url);

    if (webView.channelDelegate != null) {
      webView.channelDelegate.onLoadStop(url);
    }
  }
  /**
   * Infers a type from how the URL ends: a.css gives text/css, while a.js?v=1 or a.jpg fall back
   * to text/html.
   */
  private String guessMimeType(String url) {
    if (url.endsWith(".css")) {
      return "text/css";
    } else if (url.endsWith(".js")) {
      return "application/javascript";
    } else if (url.endsWith(".png")) {
      return "image/png";
    } else {
      return "text/html";
    }
  }
  /**
   * Fetches a streaming response through OkHttp and hands it to the kernel as soon as the headers
   * arrive, while a background thread copies the body into a pipe. The request is built as in
   * processRequest, but no redirect or status handling happens here, and any exception returns
   * null so the kernel loads the URL itself.
   */
  private WebResourceResponse handleStreamingRequest(String url,
                                                     Map<String, String> headers,
                                                     String method,
                                                     String host,
                                                     String originUrl,
                                                     String body,
                                                     WebView view, String appId) {
    try {
      // The client comes from OkHttpUtils and is stored in the client field for this request.
      client = OkHttpUtils.getInstance(view.getContext()).getClient();
      // Uses the lowercase key content-type; when it is absent or empty the type is guessed from
      // the original URL.
      String contentType = headers.get("content-type");
      final MediaType mediaType = MediaType.parse(
              TextUtils.isEmpty(contentType) ? guessMimeType(originUrl) : contentType
      );
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      // Each request fetched here asks for cached responses no older than 30 seconds.
      builder.cacheControl(new CacheControl.Builder()
              .maxAge(30, TimeUnit.SECONDS)
              .build());
      // Only POST, PUT and PATCH carry a body, an empty one when none was captured; other methods
      // get null, which OkHttp requires for GET.
      builder.method(method, allowsRequestBody(method) ? (!TextUtils.isEmpty(body) ? RequestBody.create(mediaType, body) : RequestBody.create(mediaType, "")) : null);
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        String value = entry.getValue();
        builder.header(entry.getKey(), value);
      }
      // 必须显式添加Host头
      builder.header("Host", host);
      // Cookie处理（附加对原始域名的Cookie）
      String cookies = CookieManager.getInstance().getCookie(originUrl);
      // Cookies the WebView holds for the original URL are attached, replacing any Cookie header
      // copied from the kernel's request.
      if (!TextUtils.isEmpty(cookies)) {
        builder.header("Cookie", cookies);
      }
      Request request = builder.build();


      // 2. 发起请求并获取响应
      Call call = client.newCall(request);
      // Registered before execute so dispose can cancel a call still waiting for headers; a second
      // request with the same original URL replaces the entry.
      mActiveCalls.put(originUrl, call);
      // Blocks the intercepting thread until the response headers arrive.
      Response response = FirebasePerfOkHttpClient.execute(call);

      Util.log(LOG_TAG, "handleStreamingRequest#newUrl" + url);
      // 3. 处理流式响应
      final PipedInputStream pipedInputStream = new PipedInputStream();
      // The pipe is connected before the reader thread starts; the kernel reads pipedInputStream
      // while the thread fills the output end.
      final PipedOutputStream pipedOutputStream = new PipedOutputStream(pipedInputStream);
      // 启动子线程读取响应体
      Thread thread = new Thread(() -> streamResponseBody(response, pipedOutputStream, url, originUrl));
      thread.start();

      // header(name) keeps only the last value of a repeated header, so multi-valued headers reach
      // the kernel as one value.
      Map<String, String> headersMap = new HashMap<>();
      for (String name : response.headers().names()) {
        headersMap.put(name, response.header(name));
      }

      long endTime = System.currentTimeMillis();
      long loadTime = 0;
      Long startLoadTime = recordTimeMap.get(originUrl);
      if (startLoadTime != null) {
        loadTime = endTime - startLoadTime;
      }
      Util.log(LOG_TAG,"使用HTTPDNS替换后的资源"+"，contentType:"+
              response.header("Content-Type")+"，encoding："+
              response.header("Content-Encoding", "utf-8")+",url:"+url+",加载时长："+loadTime);
      // Content-Type is passed as received, charset parameter included, and the encoding is
      // Content-Encoding or utf-8 when absent.
      return new WebResourceResponse(
              response.header("Content-Type"),
              response.header("Content-Encoding", "utf-8"),
              response.code(),
              response.message(),
              headersMap,
              pipedInputStream
      );

    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Streaming is detected from request headers only, using the exact keys Content-Type and accept:
   * a Content-Type of text/event-stream or application/stream+json, or an accept value containing
   * text/event-stream.
   */
  private boolean isStreamingRequest(Map<String, String> headers) {
    String accept = headers.get("accept");
    String contentType = headers.get("Content-Type");
    return "text/event-stream".equals(contentType) || "application/stream+json".equals(contentType)
            || (accept != null && accept.contains("text/event-stream"));
  }

  /**
   * Case-insensitive: post and PATCH give true, while DELETE, GET and a null method give false.
   */
  private boolean allowsRequestBody(String method) {
    if (method == null) {
      return false;
    }
    String upperMethod = method.toUpperCase();
    return "POST".equals(upperMethod) || "PUT".equals(upperMethod) || "PATCH".equals(upperMethod);
  }
  /**
   * An IOException from reading the body or writing the pipe is logged and ends the stream, so it
   * does not escape this thread's run method.
   */
  @SneakyThrows
  private void streamResponseBody(Response response, PipedOutputStream pos, String newUrl, String orginUrl) {
    // The body and the pipe's output end are closed when the copy ends; closing the output end is
    // what signals end of stream to the kernel's reader.
    try (ResponseBody responseBody = response.body()) {
      try (PipedOutputStream out = pos) {
        int chunkSize = 8192;
        byte[] buffer = new byte[chunkSize];
        int len;
        InputStream is = responseBody.byteStream();
        // Copies up to 8192 bytes per read and flushes each chunk so the reader gets events as
        // they arrive; an interrupt stops the copy after the next read returns.
        while ((len = is.read(buffer)) != -1) {
          if(Thread.currentThread().isInterrupted()){
            break;
          }
          Util.log(LOG_TAG, "使用HTTPDNS替换后的资源 流式接口输出，buffer:"+ Arrays.toString(buffer)+",url:"+newUrl);
          out.write(buffer, 0, len);
          out.flush();
        }
      }
    } catch (IOException e) {
      Util.log(LOG_TAG, "", e);
    } finally {
      // Removing the entry here leaves dispose to cancel only calls whose stream is still running.
      mActiveCalls.remove(orginUrl);
      try {
        pos.close();
      } catch (IOException ignored) {
      }
    }
  }
  /**
   * Fetches an intercepted http(s) request through OkHttp and returns its body to the kernel, or
   * null to let the kernel fetch it. Streaming requests go to handleStreamingRequest; a 200 is
   * served; a redirect to another intercepted host is followed by recursion, and one to any other
   * host gives null; other codes and exceptions are logged with elapsed time and give null.
   */
  private WebResourceResponse processRequest(String url,
                                             Map<String, String> headers,
                                             String method,
                                             String host,
                                             String originUrl,
                                             String body,
                                             WebView view,
                                             String appId) {
    try {
      Util.log(LOG_TAG, "processRequest#accept:" + headers.get("accept") + ",originUrl:" + ",originUrl:" + originUrl + ",method:" + method + ",host:" + host + ",body:" + body + ",----end");
      //流式很少请求get,先按http处理
      if (isStreamingRequest(headers)) {
        return handleStreamingRequest(url, headers, method, host, originUrl, body, view, appId);
      }
      client = OkHttpUtils.getInstance(view.getContext()).getClient();
      String contentType = headers.get("content-type");
      final MediaType mediaType = MediaType.parse(
              TextUtils.isEmpty(contentType) ? guessMimeType(originUrl) : contentType
      );
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      builder.cacheControl(new CacheControl.Builder()
              .maxAge(30, TimeUnit.SECONDS)
              .build());
      builder.method(method, allowsRequestBody(method) ? (!TextUtils.isEmpty(body) ? RequestBody.create(mediaType, body) : RequestBody.create(mediaType, "")) : null);
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        String value = entry.getValue();
        builder.header(entry.getKey(), value);
      }
      // 必须显式添加Host头
      builder.header("Host", host);
      // Cookie处理（附加对原始域名的Cookie）
      String cookies = CookieManager.getInstance().getCookie(originUrl);
      if (!TextUtils.isEmpty(cookies)) {
        builder.header("Cookie", cookies);
      }
      Request request = builder.build();
      // 2. 发起请求并获取响应
      Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
      int responseCode = response.code();

      if(responseCode==200){
        Map<String, List<String>> param = response.headers().toMultimap();
        //添加set-cookie到WebView
        List<String> cookiesList = param.get("Set-Cookie");
        if (cookiesList != null) {
          CookieManager cookieManager = CookieManager.getInstance();
          for (String cookie : cookiesList) {
            cookieManager.setCookie(originUrl, cookie);
          }
          cookieManager.flush();
        }
      }

      Util.log(LOG_TAG, "responseCode:" + responseCode + ",originUrl:" + originUrl + ",newUrl:" + url);
      if (responseCode >= 300 && responseCode < 400) {
        String redirectUrl = response.header("Location");
        response.close();
        if (!TextUtils.isEmpty(redirectUrl)) {
          Uri redirectUri = Uri.parse(redirectUrl);
          Uri originalUri = Uri.parse(originUrl);
          if (!redirectUri.isAbsolute()) {
            redirectUri = originalUri.buildUpon()
                    .path(redirectUri.getPath())
                    .encodedQuery(redirectUri.getEncodedQuery())
                    .encodedFragment(redirectUri.getEncodedFragment())
                    .build();
          }
          String scheme = redirectUri.getScheme();
          String host2 = redirectUri.getHost();
          if (TextUtils.isEmpty(scheme)) {
            scheme = Uri.parse(originUrl).getScheme();
          }
          if (TextUtils.isEmpty(host2)) {
            host2 = Uri.parse(originUrl).getHost();
          }
          final String scheme2 = scheme;
          final String host3 = host2;
          //开始判断是拦截的域名则正常走， 不是的话，则OkHttpClient会跳走，不跳走
          if ((scheme2.equalsIgnoreCase("http") || scheme2.equalsIgnoreCase("https"))
                  && Util.interceptDomain(appId, host3, view.getContext())) {
            // The recursion keeps the original URL, method, headers and body, so the Host header
            // changes to the new host while cookies, timing and analytics stay keyed to the first
            // URL.
            return processRequest(redirectUri.toString(), headers, method, host3, originUrl, body, view, appId);
          }
        }
      } else if (responseCode == 200) {

        String charSet = null;
        // A missing header falls back to a type guessed from the original URL.
        String contentTypeNew = response.header("Content-Type", guessMimeType(originUrl));
        if (contentTypeNew == null) {
          contentTypeNew = "text/plain";

        } else {
          // text/html; charset=GBK gives type text/html and charset GBK, while text/html alone, or
          // with a first parameter other than charset, gives utf-8.
          String[] values = contentTypeNew.split(";");
          contentTypeNew = values[0].trim();
          if (charSet == null) {
            if (values.length > 1 && values[1].contains("charset=")) {
              charSet = values[1].replace("charset=", "").trim();

            } else {
              charSet = "utf-8";

            }
          }
        }

        // The body stream is handed to the kernel unread, so the response stays open until the
        // kernel finishes reading it.
        WebResourceResponse resource = new WebResourceResponse(contentTypeNew,
                charSet,
                response.body().byteStream());

        long endTime = System.currentTimeMillis();
        long loadTime = 0;
        Long startLoadTime = recordTimeMap.get(originUrl);
        if (startLoadTime != null) {
          loadTime = endTime - startLoadTime;
        }
        // Records the elapsed time under dns_time together with the app id, as the failure
        // branches below also do.
        SensorUtil.recordLog("dns_time", url,"使用HTTPDNS替换后的资源", loadTime, appId);
        Util.log(LOG_TAG,"使用HTTPDNS替换后的资源"+"，contentType:"+contentTypeNew+"，encoding："+charSet+",url:"+url+",加载时长："+loadTime);
        return resource;
      } else {
        // Any other status, such as 204 or 404, closes the response and returns null so the kernel
        // fetches the URL through its own network stack.
        response.close();
        long endTime = System.currentTimeMillis();
        long loadTime = 0;
        Long startLoadTime = recordTimeMap.get(originUrl);
        if (startLoadTime != null) {
          loadTime = endTime - startLoadTime;
        }
        Util.log(LOG_TAG, "使用httpDns出现异常,使用系统网络资源，response::"+ responseCode +"，url:"+url+",超时时长："+loadTime);
        SensorUtil.recordLog("dns_time", originUrl,"使用httpDns出现异常,使用系统网络资源，responseCode:"+responseCode, loadTime, appId);
      }
    } catch (Exception e) {
      // Any failure, including a timeout or a cancelled call, is logged with its elapsed time and
      // falls through to null.
      long endTime = System.currentTimeMillis();
      long loadTime = 0;
      Long startLoadTime = recordTimeMap.get(originUrl);
      if (startLoadTime != null) {
        loadTime = endTime - startLoadTime;
      }
      Util.log(LOG_TAG, "使用httpDns出现异常,使用系统网络资源，e:"+ e +"，url:"+url+",超时时长："+loadTime);
      SensorUtil.recordLog("dns_time", originUrl,"使用httpDns出现异常,使用系统网络资源，e:"+e, loadTime, appId);
      e.printStackTrace();
    }
    return null;
  }
  /**
   * OkHttp client reassigned from OkHttpUtils on each intercepted request.
   */
  private OkHttpClient client;
  /**
   * Marks the client disposed, drops the browser delegate and recorded times, and cancels the
   * streaming calls in mActiveCalls; processRequest does not register its calls there.
   */
  public void dispose() {
    Util.log("MtpWebView", "OPPOWebViewClient dispose");
    isDispose = true;
    if (inAppBrowserDelegate != null) {
      inAppBrowserDelegate = null;
    }
    recordTimeMap.clear();
    cancelAllActiveRequests();
  }

  /**
   * Cancelling makes a blocked execute or a body read on the streaming thread fail with an
   * IOException, which ends that copy and closes its pipe.
   */
  private void cancelAllActiveRequests() {
    for (Call call : mActiveCalls.values()) {
      if (!call.isCanceled()) {
        call.cancel();
      }
    }
    mActiveCalls.clear();
  }


  /**
   * zoomScale is newScale divided by Util.getPixelDensity, for example 3.0 over 2.0 gives 1.5,
   * while Flutter receives the raw old and new scales.
   */
  @Override
  public void onScaleChanged(WebView view, float oldScale, float newScale) {
    super.onScaleChanged(view, oldScale, newScale);
    InAppOPPOWebView webView = (InAppOPPOWebView) view;

    webView.zoomScale = newScale / com.valdetec.flutter_inappwebview_android.Util.getPixelDensity(webView.getContext());

    if (webView.channelDelegate != null) {
      webView.channelDelegate.onZoomScaleChanged(oldScale, newScale);
    }
  }

  /**
   * Asks Flutter whether to resend a form submission. A non-null action other than 0 sends
   * dontResend and 0 sends resend; without a channel delegate, or on an error, the superclass
   * decides.
   */
  @Override
  public void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
    InAppOPPOWebView webView = (InAppOPPOWebView) view;

    WebViewChannelDelegate.FormResubmissionCallback callback = new WebViewChannelDelegate.FormResubmissionCallback() {
      @Override
      public void defaultBehaviour(@Nullable Integer action) {
        InAppOPPOWebViewClient.super.onFormResubmission(view, dontResend, resend);
      }

      @Override
      public boolean nonNullSuccess(@NonNull Integer action) {
        if (action != 0)
          dontResend.sendToTarget();
        else
          resend.sendToTarget();
        return false;
      }

      @Override
      public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        Util.log(LOG_TAG, errorCode + ", " + (errorMessage != null ? errorMessage : ""));
        defaultBehaviour(null);
      }
    };

    if (webView.channelDelegate != null) {
      webView.channelDelegate.onFormResubmission(webView.getUrl(), callback);
    } else {
      callback.defaultBehaviour(null);
    }
  }

  /**
   * The url argument is replaced by view.getUrl(), so both delegates receive the view's current
   * URL rather than the one the kernel passed.
   */
  @Override
  public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    super.doUpdateVisitedHistory(view, url, isReload);
    InAppOPPOWebView webView = (InAppOPPOWebView) view;

    url = view.getUrl();

    if (inAppBrowserDelegate != null) {
      inAppBrowserDelegate.didUpdateVisitedHistory(url);
    }

    if (webView.channelDelegate != null) {
      webView.channelDelegate.onUpdateVisitedHistory(url, isReload);
    }
  }

  /**
   * Builds a client-certificate challenge for Flutter from the request's host, port, principals
   * and key types, with the view's certificate. The protocol is the scheme of the view's URL,
   * staying https when there is no URL or it fails to parse.
   */
  @Override
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public void onReceivedClientCertRequest(final WebView view, final ClientCertRequest request) {
    String url = view.getUrl();
    String host = request.getHost();
    int port = request.getPort();

    Util.log(LOG_TAG, "onReceivedClientCertRequest#host: " + host);
    String protocol = "https";
    if (url != null) {
      try {
        URI uri = new URI(url);
        protocol = uri.getScheme();
      } catch (URISyntaxException e) {
        Util.log(LOG_TAG, "", e);
      }
    }

    final URLProtectionSpace protectionSpace = new URLProtectionSpace(
            host,
            url,
            protocol,
            null,
            port,
            view.getCertificate(),
            null
    );
    final ClientCertChallenge challenge = new ClientCertChallenge(protectionSpace,
            request.getPrincipals(),
            request.getKeyTypes()
    );

    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    WebViewChannelDelegate.ReceivedClientCertRequestCallback callback = new WebViewChannelDelegate.ReceivedClientCertRequestCallback() {
      @Override
      public void defaultBehaviour(@Nullable ClientCertResponse response) {
        InAppOPPOWebViewClient.super.onReceivedClientCertRequest(view, request);
      }

      @Override
      public boolean nonNullSuccess(@NonNull ClientCertResponse response) {
        Integer action = response.getAction();
        // Action 1 loads the key and certificates named in the response and proceeds, cancelling
        // if loading fails; 2 ignores the request; 0 or any other value cancels. With no action or
        // no plugin, true is returned and the request is left untouched here.
        if (action != null && webView.plugin != null) {
          switch (action) {
            case 1:
              String certificatePath = response.getCertificatePath();
              String certificatePassword = response.getCertificatePassword();
              String keyStoreType = response.getKeyStoreType();

              Util.PrivateKeyAndCertificates keyAndCertificates = Util.loadPrivateKeyAndCertificate(webView.plugin, certificatePath, certificatePassword, keyStoreType);
              if (keyAndCertificates != null) {
                request.proceed(keyAndCertificates.privateKey, keyAndCertificates.certificates);
              } else {
                request.cancel();
              }
              break;
            case 2:
              request.ignore();
              break;
            case 0:
            default:
              request.cancel();
          }

        } else
          return true;
        return false;
      }

      @Override
      public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        Util.log(LOG_TAG, errorCode + ", " + (errorMessage != null ? errorMessage : ""));
        defaultBehaviour(null);
      }
    };

    if (webView.channelDelegate != null) {
      webView.channelDelegate.onReceivedClientCertRequest(challenge, callback);
    } else {
      callback.defaultBehaviour(null);
    }
  }

  /**
   * Counts this challenge, loads stored credentials for host, protocol, realm and port once per
   * exchange, and offers the first one to Flutter with the failure count. Port is 0 when the view
   * has no URL and -1 when its URL names no port, as URI.getPort returns.
   */
  @Override
  public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
    String url = view.getUrl();
    String protocol = "https";
    int port = 0;
    if (url != null) {
      try {
        URI uri = new URI(url);
        protocol = uri.getScheme();
        port = uri.getPort();
      } catch (URISyntaxException e) {
        Util.log(LOG_TAG, "", e);
      }
    }

    // For example a first challenge after a page load reports 1, and a second challenge before the
    // page finishes reports 2.
    previousAuthRequestFailureCount++;
    if (credentialsProposed == null) {
      credentialsProposed = CredentialDatabase.getInstance(view.getContext()).getHttpAuthCredentials(host, protocol, realm, port);
    }
    URLCredential credential = null;
    if (credentialsProposed != null && credentialsProposed.size() > 0) {
      credential = credentialsProposed.get(0);
    }
    final URLCredential credentialFinal = credential;

    final URLProtectionSpace protectionSpace = new URLProtectionSpace(
            host,
            url,
            protocol,
            realm,
            port,
            view.getCertificate(),
            null
    );
    final String protocolFinal = protocol;
    final int portFinal = port;
    // The credential passed here is only a suggestion; the handler is not answered until the
    // callback runs.
    final HttpAuthenticationChallenge challenge = new HttpAuthenticationChallenge(protectionSpace, previousAuthRequestFailureCount, credentialFinal);

    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    WebViewChannelDelegate.ReceivedHttpAuthRequestCallback callback = new WebViewChannelDelegate.ReceivedHttpAuthRequestCallback() {
      @Override
      public void defaultBehaviour(@Nullable HttpAuthResponse response) {
        InAppOPPOWebViewClient.super.onReceivedHttpAuthRequest(view, handler, host, realm);
      }

      @Override
      public boolean nonNullSuccess(@NonNull HttpAuthResponse response) {
        Integer action = response.getAction();
        if (action != null) {
          switch (action) {
            // Action 1 uses the returned username and password, saving them first when
            // permanentPersistence is set; 2 proceeds with a stored credential or cancels when
            // none remain; 0 or any other value clears the exchange state and cancels. A null
            // action returns true without touching the handler.
            case 1:
              String username = response.getUsername();
              String password = response.getPassword();
              boolean permanentPersistence = response.isPermanentPersistence();
              if (permanentPersistence) {
                CredentialDatabase.getInstance(view.getContext()).setHttpAuthCredential(host, protocolFinal, realm, portFinal, username, password);
              }
              handler.proceed(username, password);
              break;
            case 2:
              if (credentialsProposed.size() > 0) {
                // retry with the next stored credential
                URLCredential firstCredential = credentialsProposed.remove(0);
                handler.proceed(firstCredential.getUsername(), firstCredential.getPassword());
              } else {
                handler.cancel();
              }
              break;
            case 0:
            default:
              credentialsProposed = null;
              previousAuthRequestFailureCount = 0;
              handler.cancel();
          }
        } else
          return true;
        return false;
      }

      @Override
      public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        Util.log(LOG_TAG, errorCode + ", " + (errorMessage != null ? errorMessage : ""));
        defaultBehaviour(null);
      }
    };

    if (webView.channelDelegate != null) {
      webView.channelDelegate.onReceivedHttpAuthRequest(challenge, callback);
    } else {
      callback.defaultBehaviour(null);
    }
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.M)
  public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    // Forwards the failing request and response, converted to the extended types, after the
    // superclass has run.
    super.onReceivedHttpError(view, request, errorResponse);
    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    
    if (webView.channelDelegate != null) {
      webView.channelDelegate.onReceivedHttpError(OPPOWebResourceRequestExt.fromWebResourceRequest(request), OPPOWebResourceResponseExt.fromWebResourceResponse(errorResponse));
    }
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.M)
  public void onReceivedError(WebView view, @NonNull WebResourceRequest request, @NonNull WebResourceError error) {
    // Adds nothing to the superclass; in this class the channel delegate's onReceivedError is
    // called only from the legacy overload above.
    super.onReceivedError(view, request, error);
  }

  /**
   * The superclass is not called, so unhandled key events stop here.
   */
  @Override
  public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    // do nothing
  }

  /**
   * Returns true, reporting the loss as handled, once Flutter is told whether the renderer crashed
   * and its priority at exit. This needs both useOnRenderProcessGone and a channel delegate;
   * otherwise the superclass decides.
   */
  @Override
  @RequiresApi(api = Build.VERSION_CODES.O)
  public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    if (webView.customSettings.useOnRenderProcessGone && webView.channelDelegate != null) {
      boolean didCrash = detail.didCrash();
      int rendererPriorityAtExit = detail.rendererPriorityAtExit();
      webView.channelDelegate.onRenderProcessGone(didCrash, rendererPriorityAtExit);
      return true;
    }
    return super.onRenderProcessGone(view, detail);
  }

  /**
   * Only forwards to the channel delegate; the superclass is not called.
   */
  @Override
  public void onReceivedLoginRequest(WebView view, String realm, @Nullable String account, String args) {
    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    if (webView.channelDelegate != null) {
      webView.channelDelegate.onReceivedLoginRequest(realm, account, args);
    }
  }

  /**
   * Describes the failing certificate to Flutter as a server-trust challenge. Host, scheme and
   * port come from the error's URL, keeping an empty host, https and 0 when it fails to parse.
   * Action 1 proceeds, any other non-null action cancels, a null action returns true without
   * touching the handler, and a missing delegate or an error lets the superclass decide.
   */
  @Override
  public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final android.net.http.SslError sslError) {
    String url = sslError.getUrl();

    String host = "";
    String protocol = "https";
    int port = 0;

    try {
      URI uri = new URI(url);
      host = uri.getHost();
      protocol = uri.getScheme();
      port = uri.getPort();
    } catch (URISyntaxException e) {
      Util.log(LOG_TAG, "", e);
    }

    Util.log(LOG_TAG, "onReceivedSslError#sslError#url: " + sslError.getUrl() + ", getPrimaryError"+sslError.getPrimaryError() + ", " + sslError.getCertificate()+",host:"+host);

    // The copy is built from the primary error, certificate and URL of the received error, so
    // errors beyond the primary one are not carried into the protection space.
    SslError sslError1 = new SslError(sslError.getPrimaryError(), sslError.getCertificate(), sslError.getUrl());
    final URLProtectionSpace protectionSpace = new URLProtectionSpace(
            host,
            url,
            protocol,
            null,
            port,
            sslError.getCertificate(),
            sslError1
    );
    final ServerTrustChallenge challenge = new ServerTrustChallenge(protectionSpace);

    InAppOPPOWebView webView = (InAppOPPOWebView) view;
    WebViewChannelDelegate.ReceivedServerTrustAuthRequestCallback callback = new WebViewChannelDelegate.ReceivedServerTrustAuthRequestCallback() {
      @Override
      public void defaultBehaviour(@Nullable ServerTrustAuthResponse response) {
        InAppOPPOWebViewClient.super.onReceivedSslError(view, handler, sslError);
      }

      @Override
      public boolean nonNullSuccess(@NonNull ServerTrustAuthResponse response) {
        Integer action = response.getAction();
        if (action != null) {
          if (action.intValue() != 1) {
            handler.cancel();
          } else {
            handler.proceed();
          }
        } else {
          return true;
        }
        return false;
      }

      @Override
      public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        Util.log(LOG_TAG, errorCode + ", " + (errorMessage != null ? errorMessage : ""));
        defaultBehaviour(null);
      }
    };

    if (webView.channelDelegate != null) {
      webView.channelDelegate.onReceivedServerTrustAuthRequest(challenge, callback);
    } else {
      callback.defaultBehaviour(null);
    }
  }

}
