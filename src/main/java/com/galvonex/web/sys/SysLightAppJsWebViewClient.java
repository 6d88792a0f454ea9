/*
 * Routes a WebView's navigations and resource loads for one light app, identified by appId. The
 * two shouldOverrideUrlLoading overloads run the same checks in turn: local-resource URLs, payment
 * links, external apps, tel: dialing, mini-app rewriting, an allowlist of web schemes, and finally
 * a system intent. The WebViewRequest overload of shouldInterceptRequest tries the adapter,
 * mini-app and common assets, then the online cache. For http/https hosts accepted by
 * Util.interceptDomain it re-sends the request through OkHttp in processRequest, which handles
 * cookies, redirects and streaming pipes. requestStartTimes and activeCalls are shared by these
 * paths; onDestroy clears both and releases the online cache.
 */
package com.galvonex.web.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.valdetec.flutter_inappwebview_android.Util;
import com.valdetec.flutter_inappwebview_android.utils.OkHttpUtils;
import com.valdetec.flutter_inappwebview_android.utils.SensorUtil;
import com.valdetec.flutter_inappwebview_android.webview.inspect.RequestInspectorWebViewClient;
import com.valdetec.flutter_inappwebview_android.webview.inspect.WebViewRequest;
import com.galvonex.concurrent.RxTask;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.web.client.HybridWebViewClientAdapter;
import com.galvonex.web.client.IHybridWebViewClientAdapter;
import com.galvonex.web.client.ILightAppWebViewClient;
import com.galvonex.web.client.LightAppWebViewClientAdapter;
import com.galvonex.web.floatmedia.WebCourseAudioKeepAlive;
import com.galvonex.web.helper.HttpDnsHelper;
import com.galvonex.web.helper.LocalResourceInterceptorHelper;
import com.galvonex.web.helper.OnResourceResponseProcess;
import com.galvonex.web.helper.WebGoOtherAppUtils;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.helper.WebResourceCorsHelper;
import com.galvonex.web.helper.WebResourceReasonPhraseHelper;
import com.galvonex.web.helper.WebWhiteChecker;
import com.galvonex.web.manager.light_cache.WebOnlineController;
import com.galvonex.web.miniapp.MiniAppCompatUrlHelper;
import com.galvonex.web.miniapp.data.WebMiniInfoBean;
import com.galvonex.web.miniapp.source.WebResourceManager;
import com.galvonex.web.miniapp.source.local.WebResourceAssets;
import com.galvonex.web.ui.IWebContext;

import io.reactivex.functions.Action;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SysLightAppJsWebViewClient extends RequestInspectorWebViewClient implements ILightAppWebViewClient {

    /**
     * Holds only streaming calls, keyed by originUrl. An entry is put in handleStreamingRequest
     * before the call runs and removed in pipeResponse's finally block. A second stream with the
     * same originUrl replaces the earlier entry in the map, so cancelAllActiveRequests no longer
     * reaches the earlier call.
     */
    private final Map<String, Call> activeCalls = new ConcurrentHashMap<>(); // 正在请求列表
    /**
     * Gets the first chance at every intercepted request, and every lifecycle callback below is
     * forwarded to it. It is built in the constructor from the web context with a false flag.
     */
    private HybridWebViewClientAdapter<WebView> adapter;
    /**
     * Start time of each intercepted request, used to compute elapsed times for logs; a URL with
     * no entry reports 0.
     */
    private Map<String, Long> requestStartTimes = new ConcurrentHashMap<>();
    /**
     * Reassigned from OkHttpUtils at the start of every processRequest and handleStreamingRequest
     * call, and used right after that assignment.
     */
    private OkHttpClient okHttpClient;
    /**
     * The webAppKey passed to the constructor. It tags every log line and is passed to the domain,
     * mini-app, asset and telemetry helpers.
     */
    private String appId;
    /**
     * init runs only when the web context and its view model exist; otherwise the controller is
     * used without it. It is consulted after the local and mini-app lookups, and onDestroy cancels
     * and releases its cache manager.
     */
    private final WebOnlineController onlineController;
    /**
     * Factory handed to the adapter so the adapter can build and decorate WebResourceResponse
     * objects. The Origin passed to applyCorsOrigin is null here because this path never sees the
     * request headers.
     */
    private OnResourceResponseProcess<WebResourceResponse> responseProcess = new OnResourceResponseProcess<WebResourceResponse>() {

        @Override
        public WebResourceResponse create(String mimeType, String encoding, InputStream inputStream) {
            return new WebResourceResponse(mimeType, encoding, inputStream);
        }

        @Override
        public void setHeaders(WebResourceResponse response, Map<String, String> headers) {
            // Copies the map so applyCorsOrigin never writes into the caller's headers. With null
            // headers the response gets only what applyCorsOrigin adds.
            Map<String, String> responseHeaders = headers == null
                    ? new HashMap<String, String>()
                    : new HashMap<>(headers);
            WebResourceCorsHelper.applyCorsOrigin(responseHeaders, null);
            response.setResponseHeaders(responseHeaders);
        }
    };

    /**
     * The older error callback carries no request, so the adapter is told the error is for the
     * main frame and gets false as the last flag. The newer overload below passes the real
     * main-frame flag and true.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        WebLogHelper.logError(appId, "SysLightAppJsWebViewClient onReceiveError,failingUrl=" + failingUrl + " ,errorCode=" + errorCode + ",error:" + description);
        adapter.onReceiveError((IWebView) webView, errorCode, failingUrl, true, false);
    }

    /**
     * String-only overload. Only the adapter's interceptResourceRequest is consulted, with false
     * as its first argument. The mini-app, online-cache and OkHttp paths of the WebViewRequest
     * overload never run from here; a null result lets the superclass decide.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        WebResourceResponse response = adapter.interceptResourceRequest(false, url, responseProcess);
        if (response != null)
            return response;
        else
            return super.shouldInterceptRequest(view, url);
    }

    /**
     * super(webView) must run first. The adapter and online controller are then built before
     * initHttpDns, so HTTP DNS is refreshed once per client with this appId.
     */
    public SysLightAppJsWebViewClient(@NonNull WebView webView, IWebContext webContext, String webAppKey) {
        super(webView);
        this.appId = webAppKey;
        adapter = new HybridWebViewClientAdapter<>(webContext, false);
        onlineController = new WebOnlineController();
        if (webContext != null && webContext.getViewModel() != null) {
            onlineController.init(webContext.getViewModel().getWebParamsLive().getValue());
        }
        initHttpDns(webContext);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (LocalResourceInterceptorHelper.getInstance().isLocalResourceUrl(url)) {
            return true; // 表示我们要处理这个URL，不加载
        }

        //处理支付链接跳转
        if (LocalResourceInterceptorHelper.getInstance().isMbsPayUrl(url)) {
            // The payment URL is consumed only when a live, unfinished activity exists. It then
            // returns true whether or not the target package has a launch intent; the view intent
            // is started only when it does. With no usable activity the URL falls through to the
            // later checks.
            Activity activity = YzjFoundationEnv.getCurrentActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                PackageManager pm = activity.getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage("com.chinamworld.main");
                if (launchIntent != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
                return true;
            }
        }


        // 尝试启动外部App
        if (WebGoOtherAppUtils.openExternalApp(view, url)) {
            return true; // 已处理，不继续加载WebView
        }

        // This matches URLs that start with "tel:". The number is the text between the first and
        // second colon, e.g. "tel:123" gives "123".
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            String[] arr = url.split(":");
            IntentUtils.dial(view.getContext(), arr[1]);
            return true;
        }

        if (overrideMiniAppUrl(view, url)) {
            return true;
        }

        // The "http" prefix also covers "https". Any other scheme, for example "mailto:", goes to
        // openExternalApp, and true is returned even when no app can handle it, so the WebView
        // never tries to load it.
        if (url.startsWith("http") || url.startsWith("content:") || url.startsWith("file:")
                || url.startsWith("miniapp:") || url.startsWith("hybridapp:")
                || url.startsWith("data:") || url.startsWith("javascript:") || url.startsWith("about:")) {
            return false;
        }

        // 其他特殊协议
        openExternalApp(view.getContext(), url);
        return true;
    }


    /**
     * Error code -2 is WebViewClient.ERROR_HOST_LOOKUP. Only main-frame failures with that code
     * replace the page with about:blank; subresource errors leave the page alone. Logging and the
     * white check read view.getUrl(), not the failing request URL.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebLogHelper.logError(appId, "SysLightAppJsWebViewClient onReceiveError,url=" + view.getUrl() + " ,errorCode=" + error.getErrorCode());
        try {
            // -2 通常表示 WebView 无法访问主页面 URL，常见原因是：
            // 断网
            // DNS 解析失败
            // 无法连接服务器
            if (request.isForMainFrame() && error.getErrorCode() == -2) {
                // 跳转空白页，不報错
                view.loadUrl("about:blank");
            }
        } catch (Exception e) {
            // Runs only when reading the request or error, or loading about:blank, threw. It
            // clears the history and the cache, including disk files, before trying about:blank
            // once more. A second failure is only logged.
            WebLogHelper.logWarnWithSubTag("SysLightAppJsWebViewClient", appId, "WebView错误处理失败: " + e.getMessage());
            // 如果处理失败，尝试清理WebView
            try {
                view.clearHistory();
                view.clearCache(true);
                view.loadUrl("about:blank");
            } catch (Exception ex) {
                WebLogHelper.logWarnWithSubTag("SysLightAppJsWebViewClient", appId, "WebView恢复失败: " + ex.getMessage());
            }
        }

        // sendId stays null without a view model. The white check is skipped when there is no web
        // context, and it receives the error as "code|description", for example "-2|" followed by
        // the WebView's text.
        String sendId = null;
        if (null != adapter.getWebContext() && null != adapter.getWebContext().getViewModel()) {
            sendId = adapter.getWebContext().getViewModel().getWebSessionId();
        }
        if (null != adapter.getWebContext()) {
            WebWhiteChecker.getInstance().check((IWebView) view, appId, view.getTitle(), view.getUrl(), adapter.getWebContext().getActivity(), error.getErrorCode() + "|" + error.getDescription(), sendId);
        }

        // 调用 LightAppWebViewClientAdapter 的 onReceiveError
        adapter.onReceiveError((IWebView) view, error.getErrorCode(), view.getUrl(), request.isForMainFrame(), true);

    }

    /**
     * Main interception path, called off the UI thread for each request. Sources are tried in
     * order and the first non-null response wins: the adapter's local resources, the mini-app
     * compat helper, common assets, the mini-app package, the online cache, then OkHttp for
     * intercepted domains. A null return lets the WebView fetch the URL with its own network
     * stack.
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(@NonNull WebView webView, @NonNull WebViewRequest request) {
        WebLogHelper.logError(appId, "shouldInterceptRequest-------start---------" + request.getUrl());
        // Keyed by URL string, so a repeated request for the same URL overwrites its start time.
        // Entries are removed only by onDestroy.
        requestStartTimes.put(request.getUrl(), System.currentTimeMillis());
        WebCourseAudioKeepAlive.onMediaRequest(appId, request.getUrl());
        // The first true marks this as the request-aware overload; the main-frame flag lets the
        // adapter treat page loads and subresources differently.
        WebResourceResponse response = adapter.shouldInterceptRequest(
                true, request.isForMainFrame(), request.getUrl().toString(),
                responseProcess);
        if (response != null) {
            WebLogHelper.logError(appId, "使用本地资源" + request.getUrl());
            return response;
        }

        WebMiniInfoBean miniAppInfo = adapter.getMiniAppInfo();
        // Parsed once and reused by the compat, common-asset and mini-app checks. The network
        // section below parses the URL again from the raw string.
        Uri jsBridgeUri = Uri.parse(request.getUrl());
        WebResourceResponse miniAppCompatResponse =
                MiniAppCompatUrlHelper.interceptRequest(jsBridgeUri, appId, miniAppInfo);
        if (miniAppCompatResponse != null) {
            return miniAppCompatResponse;
        }

        // Common assets are served for "miniapp" URLs whose host equals the id that resolveAppId
        // returns for "common". The URL path is looked up under the common resource root; a miss
        // continues to the per-app lookup.
        if ("miniapp".equals(jsBridgeUri.getScheme()) &&
                WebResourceAssets.INSTANCE.resolveAppId("common").equals(jsBridgeUri.getHost())) {
            String assetRoot = WebResourceAssets.INSTANCE.getCommonResourcePath();
            WebResourceResponse commonResourceResponse =
                    WebResourceManager.INSTANCE.buildWebResourceResponse(assetRoot, jsBridgeUri.getPath(), appId);
            if (commonResourceResponse != null) {
                return commonResourceResponse;
            }
        }

        // Requires both the mini-app info and a host that matchesAppId accepts. A missing file
        // falls through to the online cache and then the network.
        if ("miniapp".equals(jsBridgeUri.getScheme())) {
            if (miniAppInfo != null && MiniAppCompatUrlHelper.matchesAppId(jsBridgeUri.getHost(), appId, miniAppInfo)) {
                WebLogHelper.logError(appId, "拦截小程序使用本地资源-------start---------appId:" + miniAppInfo.getAppId()
                        + "---------url：" + jsBridgeUri);
                WebLogHelper.logInfoWithSubTag(
                        "WebResourceController",
                        appId,
                        "interceptRequest: url = " + jsBridgeUri.toString());
                WebResourceResponse webResourceResponse = WebResourceManager.INSTANCE.findResourceResponse(jsBridgeUri.getPath(), miniAppInfo);
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
            }
        }

        // A cache hit gets a new header map that holds only the CORS values for this request's
        // Origin; setResponseHeaders replaces whatever headers the cached response carried. A miss
        // calls preloadResource for the URL before the request goes on.
        WebResourceResponse onlineResource = onlineController.getOnlineResource(request.getUrl());
        if (onlineResource != null) {
            WebLogHelper.logErrorWithSubTag("interceptRequest#onlineResource", appId, request.getUrl());
            Map<String, String> onlineHeaders = new HashMap<>();
            Map<String, String> requestHeaders = request.getHeaders();
            WebResourceCorsHelper.applyCorsOrigin(
                    onlineHeaders,
                    getOriginHeader(requestHeaders));
            onlineResource.setResponseHeaders(onlineHeaders);
            return onlineResource;
        }
        onlineController.preloadResource(request.getUrl());

        try {
            String url = request.getUrl();
            String body = request.getBody();
            Uri newUri = Uri.parse(url);
            // A URL with no scheme makes getScheme() return null. trim() then throws, and the
            // catch below logs it and falls back to the system network.
            String scheme = newUri.getScheme().trim();
            String host = newUri.getHost();
            String method = request.getMethod();
            Map<String, String> headers = request.getHeaders();
            // POST, PUT and PATCH requests whose body the inspector did not capture are left to
            // the WebView. Re-sending them through OkHttp would send an empty body.
            if (allowsRequestBody(method) && TextUtils.isEmpty(body)) {
                WebLogHelper.logError(appId,
                        "shouldInterceptRequest: empty body for " + method
                                + ", defer to WebView native 使用系统网络资源, url=" + url);
                return super.shouldInterceptRequest(webView, request);
            }
            // Only http/https requests to hosts accepted by Util.interceptDomain go through
            // OkHttp; every other request reaches the end of the method. processRequest's result
            // is returned as is, so its null also means the WebView loads the URL itself, and the
            // end-of-method logs are skipped.
            if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                if (!Util.interceptDomain(appId, host, webView.getContext())) {
                } else {
                    return processRequest(url, headers, method, host, url, body, webView.getContext(), request.isForMainFrame());
                }
            }
        } catch (Exception e) {
            // Any failure while preparing the request lands here. The elapsed time since the start
            // recorded above is logged and sent to SensorUtil, and then the system network is
            // used.
            long currentTime = System.currentTimeMillis();
            // 获取先前记录的时间戳
            Long previousTime = requestStartTimes.get(request.getUrl());
            // 计算时间差
            long timeDiff = previousTime != null ? currentTime - previousTime : 0;
            WebLogHelper.logError(appId, "使用httpDns出现异常,使用系统网络资源，e:" + e + "，url:" + request.getUrl() + ",超时时长：" + timeDiff);
            SensorUtil.recordLog("dns_time", request.getUrl(), "使用httpDns出现异常,使用系统网络资源，e:" + e, timeDiff, appId);
            e.printStackTrace();
        }
        // Reached for non-http schemes, domains that are not intercepted, and exceptions. The
        // elapsed time is 0 only if the start entry was cleared by onDestroy in the meantime.
        WebLogHelper.logError(appId, "shouldInterceptRequest-------end--------使用系统网络资源，url:" + request.getUrl() + "，method：" + request.getMethod());
        long currentTime = System.currentTimeMillis();
        // 获取先前记录的时间戳
        Long previousTime = requestStartTimes.get(request.getUrl());
        // 计算时间差
        long timeDiff = previousTime != null ? currentTime - previousTime : 0;
        WebLogHelper.logError(appId, "shouldInterceptRequest-------end---------" + request.getUrl() + "加载时长:" + timeDiff);
        return super.shouldInterceptRequest(webView, request);
    }

    /**
     * Request-based overload that runs the same checks, in the same order, as the String overload
     * above. Only its source of the URL differs, so a change to either overload's check list
     * normally needs the same change in the other.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (LocalResourceInterceptorHelper.getInstance().isLocalResourceUrl(url)) {
            return true; // 表示我们要处理这个URL，不加载
        }

        //处理支付链接跳转
        if (LocalResourceInterceptorHelper.getInstance().isMbsPayUrl(url)) {
            Activity activity = YzjFoundationEnv.getCurrentActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                PackageManager pm = activity.getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage("com.chinamworld.main");
                if (launchIntent != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
                return true;  // 阻止加载
            }
        }

        // 尝试启动外部App
        if (WebGoOtherAppUtils.openExternalApp(view, url)) {
            return true; // 已处理，不继续加载WebView
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            String[] arr = url.split(":");
            IntentUtils.dial(view.getContext(), arr[1]);
            return true;
        }

        if (overrideMiniAppUrl(view, url)) {
            return true;
        }

        if (url.startsWith("http") || url.startsWith("content:") || url.startsWith("file:")
                || url.startsWith("miniapp:") || url.startsWith("hybridapp:")
                || url.startsWith("data:") || url.startsWith("javascript:") || url.startsWith("about:")) {
            return false;
        }

        // 其他特殊协议
        openExternalApp(view.getContext(), url);
        return true;
    }

    /**
     * Case is folded with the default locale. A null method gives false. DELETE and other methods
     * are not listed, so their bodies are never forwarded and OkHttp gets a null body for them.
     */
    private boolean allowsRequestBody(String method) {
        if (method == null) {
            return false;
        }
        String normalizedMethod = method.toUpperCase();
        return "POST".equals(normalizedMethod)
                || "PUT".equals(normalizedMethod)
                || "PATCH".equals(normalizedMethod);
    }

    /**
     * The prefix test ignores case and spans the 8 characters of "miniapp:". It returns true only
     * when rewriteMiniAppUrl actually changes the URL; the rewritten URL is then loaded into the
     * same view and the original navigation is cancelled.
     */
    private boolean overrideMiniAppUrl(WebView view, String url) {
        if (TextUtils.isEmpty(url) || !url.regionMatches(true, 0, "miniapp:", 0, 8)) {
            return false;
        }

        String rewrittenUrl = MiniAppCompatUrlHelper.rewriteMiniAppUrl(url);
        if (TextUtils.equals(url, rewrittenUrl)) {
            return false;
        }

        WebLogHelper.logByConfig("MiniAppChromeFix overrideUrl appId=" + appId + " to=" + rewrittenUrl);
        view.loadUrl(rewrittenUrl);
        return true;
    }

    @Nullable
    private static String getOriginHeader(@Nullable Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        String originHeaderName = headers.get("Origin") == null ? "origin" : "Origin";
        return headers.get(originHeaderName);
    }

    @Override
    public IHybridWebViewClientAdapter getAdapter() {
        return adapter;
    }

    /**
     * The superclass runs first, then the adapter sees every history update, including reloads.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        adapter.doUpdateVisitedHistory(view, url, isReload);
    }

    /**
     * Clears the timing map, then cancels the streaming calls, so background pipe tasks fail their
     * next read and end. Last, the online cache's pending work is cancelled and the cache
     * released. Non-streaming OkHttp calls are not tracked, so they are not cancelled here.
     */
    @Override
    public void onDestroy() {
        requestStartTimes.clear();
        cancelAllActiveRequests(); // 取消所有请求
        if (onlineController != null && onlineController.getCacheManager() != null) {
            onlineController.getCacheManager().cancelAll();
            onlineController.getCacheManager().release();
        }
    }

    /**
     * Called for every resource the page loads. The URL is logged and passed to the adapter after
     * the superclass runs.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        WebLogHelper.logError(appId, "onLoadResource，url:" + url);
        adapter.onLoadResource(url);
    }

    /**
     * The title is read from the view at finish time and passed to the adapter with the URL.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebLogHelper.logError(appId, "onPageFinished，url:" + url + ", title:" + view.getTitle());
        adapter.onPageFinished(view, url, view.getTitle());
    }

    /**
     * When the URL contains "gateway-error" and a local index for this app exists, the local index
     * is loaded instead. The adapter and superclass are then not told about this start. For
     * example, a start on ".../gateway-error?x=1" with a cached index never reaches
     * adapter.onPageStarted.
     */
    @Override
    public void onPageStarted(@NonNull WebView webView, @NonNull String url, Bitmap favicon) {
        String webResourceIndex = WebResourceManager.INSTANCE.findLocalIndexHtml(appId);
        WebLogHelper.logError(appId, "onPageStarted，url:" + url + ",webResourceIndex:" + webResourceIndex);
        // 如果webURL有gateway-error，则使用本地的index.html
        if (!TextUtils.isEmpty(url) && url.contains("gateway-error") && webResourceIndex != null) {
            webView.loadUrl(webResourceIndex);
        } else {
            adapter.onPageStarted(webView, url);
            super.onPageStarted(webView, url, favicon);
        }
    }

    /**
     * Only the URL and status code reach the adapter; the error response body is not read.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        WebLogHelper.logError(appId, "SysLightAppJsWebViewClient onReceivedHttpError,url=" + view.getUrl() + " ,errorCode=" + errorResponse.getStatusCode());
        adapter.onReceivedHttpError(request.getUrl(), errorResponse.getStatusCode());
    }

    /**
     * The adapter decides through the listener. The handler stays pending until the listener calls
     * proceed or cancel, and the load waits for that call.
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                   final SslError error) {
        WebLogHelper.logError(appId,
                "onReceivedSslError SslError getUrl: " + error.getUrl()
                        + "getPrimaryError" + error.getPrimaryError()
                        + "getCertificate" + error.getCertificate());

        adapter.onReceivedSslError(view.getContext(), error.getUrl(), error.getPrimaryError(), new LightAppWebViewClientAdapter.OnReceiveSslListener() {

            @Override
            public void proceed() {
                handler.proceed();

            }

            @Override
            public void cancel() {
                handler.cancel();

            }
        });
    }

    /**
     * Returning true tells the system the app handled the dead renderer, so the app process is not
     * killed along with it. The URL is read before delegation so the adapter can restore it. The
     * adapter's own answer is returned when it exists.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        WebLogHelper.logError(appId, "onRenderProcessGone: WebView render process crashed, didCrash=" + detail.didCrash());
        String currentUrl = view.getUrl();
        WebLogHelper.logError(appId, "Saving current URL before process kill: " + currentUrl);

        // 根据原因分析
        if (detail.didCrash()) {
            WebLogHelper.logWarn(appId, "WebView render process crashed due to an uncaught exception");
        } else {
            WebLogHelper.logDebug(appId, "WebView render process was killed by the system");
        }

        // 交给适配器处理渲染进程终止
        LightAppWebViewClientAdapter clientAdapter = adapter;
        if (clientAdapter != null) {
            return clientAdapter.onRenderProcessKilled(view, currentUrl);
        }
        return true;
    }

    private String resolveContentType(String method, String originUrl, Map<String, String> headers) {
        if (!allowsRequestBody(method)) {
            return guessMimeType(originUrl);
        }
        String accept = headers != null ? headers.get("accept") : null;
        if (accept != null && accept.contains("application/json")) {
            return "application/json; charset=utf-8";
        }
        if (originUrl != null && (originUrl.contains("/api") || originUrl.contains(".json") || originUrl.endsWith("/log"))) {
            return "application/json; charset=utf-8";
        }
        return guessMimeType(originUrl);
    }

    /**
     * Suffix tests run on the whole URL, query included, so "app.js?v=2" gives "text/html". Every
     * URL that matches none of the three suffixes is treated as HTML.
     */
    private String guessMimeType(String url) {
        if (url.endsWith(".css")) return "text/css";
        if (url.endsWith(".js")) return "application/javascript";
        if (url.endsWith(".png")) return "image/png";
        return "text/html";
    }

    /**
     * Trims and upper-cases with Locale.US, so " get" counts as GET. Only GET and HEAD qualify,
     * and null does not.
     */
    private static boolean isSafeMethod(@Nullable String method) {
        if (method == null) return false;
        String m = method.trim().toUpperCase(Locale.US);
        return "GET".equals(m) || "HEAD".equals(m);
    }

    /**
     * "text/html; charset=gbk" gives that charset's canonical name. A null or unparsable type, or
     * one without a charset parameter, gives "utf-8".
     */
    private static String charsetOf(@Nullable String contentType) {
        MediaType type = contentType != null ? MediaType.parse(contentType) : null;
        Charset charset = type != null ? type.charset() : null;
        return charset != null ? charset.name() : "utf-8";
    }

    /**
     * Case and surrounding spaces are ignored. Matching is by prefix, so parameters after the type
     * are allowed.
     */
    private static boolean isHtmlMimeType(@Nullable String mimeType) {
        if (mimeType == null) return false;
        String mt = mimeType.toLowerCase(Locale.US).trim();
        return mt.startsWith("text/html") || mt.startsWith("application/xhtml");
    }

    @Nullable
    private static String resolveRedirectUrl(@NonNull String fromUrl, @NonNull String location) {
        HttpUrl base = HttpUrl.parse(fromUrl);
        if (base != null) {
            HttpUrl resolved = base.resolve(location);
            if (resolved != null) {
                return resolved.toString();
            }
        }
        Uri locationUri = Uri.parse(location);
        if (locationUri.isAbsolute()) {
            return location;
        }
        return Uri.parse(fromUrl)
                .buildUpon()
                .path(locationUri.getPath())
                .build()
                .toString();
    }

    /**
     * Answers the main-frame request with a tiny page whose script navigates the top frame. The
     * real destination then appears as the page URL instead of being served under the entry URL.
     * location.replace keeps the entry URL out of back history. CORS headers are set from the
     * request's Origin.
     */
    @NonNull
    private WebResourceResponse buildRedirectPage(@NonNull String hrefUrl, @Nullable Map<String, String> requestHeaders) {
        // 通过 JSON 引号转义，保证 URL 被安全地嵌入 JS 字符串
        String safe = JSONObject.quote(hrefUrl);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<script>location.replace(" + safe + ");</script>"
                + "</head><body></body></html>";
        final String ENCODING = "UTF-8";
        final String MIME = "text/html";

        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        WebResourceResponse wr = new WebResourceResponse(
                MIME,
                ENCODING,
                new ByteArrayInputStream(bytes)
        );
        Map<String, String> responseHeaders = new HashMap<>();
        WebResourceCorsHelper.applyCorsOrigin(responseHeaders, getOriginHeader(requestHeaders));
        wr.setResponseHeaders(responseHeaders);
        return wr;
    }

    /**
     * Blocks the calling thread on a synchronous OkHttp call. 3xx responses are followed
     * recursively, turned into a redirect page, or left to the WebView with null. A 200 response
     * is streamed back. Any other status is wrapped with its body so the WebView does not repeat
     * the request. Exceptions also return null.
     */
    private WebResourceResponse processRequest(String url, Map<String, String> headers, String method,
                                               String host, String originUrl, String body,
                                               Context context, boolean isMainFrame) {
        try {
            Util.log("SysLightAppJsWebViewClient", "processRequest#accept:" + headers.get("accept") + ",originUrl:,originUrl:" + originUrl + ",method:" + method + ",host:" + host + ",body:" + body + ",----end");
            if (isStreamingRequest(headers)) {
                return handleStreamingRequest(url, headers, method, host, originUrl, body, context, appId);
            }
            okHttpClient = OkHttpUtils.getInstance(context).getClient();
            // Only the lowercase key is read. When it is empty, resolveContentType supplies a
            // value, which is never empty, so the Content-Type header set below is present on
            // every request, GET included.
            String contentType = headers.get("content-type");
            if (TextUtils.isEmpty(contentType)) {
                contentType = resolveContentType(method, originUrl, headers);
            }
            MediaType mediaType = MediaType.parse(contentType);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // 设置缓存控制
            requestBuilder.cacheControl(new CacheControl.Builder()
                    .maxAge(30, TimeUnit.SECONDS)
                    .build());
            RequestBody requestBody = null;
            // OkHttp rejects a body on GET and requires one for POST, PUT and PATCH. So body
            // methods always get one, an empty string when none was captured, and all others get
            // null.
            if (allowsRequestBody(method)) {
                requestBody = !TextUtils.isEmpty(body)
                        ? RequestBody.create(mediaType, body)
                        : RequestBody.create(mediaType, "");
            }
            requestBuilder.method(method, requestBody);
            // header() replaces any earlier value for the same name. This lets the Host,
            // Content-Type and Cookie calls below override whatever the page sent.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                final String s = header.getValue();
                requestBuilder.header(header.getKey(), s);
            }
            // In a redirect recursion host is the redirect host, so Host follows the new URL while
            // the other copied headers stay the same.
            requestBuilder.header("Host", host);
            if (!TextUtils.isEmpty(contentType)) {
                requestBuilder.header("Content-Type", contentType);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies are read and stored under originUrl. In a redirect recursion that stays the
            // entry URL, so the entry URL's cookies go with the redirected request.
            String cookies = cookieManager.getCookie(originUrl);
            if (!TextUtils.isEmpty(cookies)) {
                // 将Cookie添加到请求头中
                requestBuilder.header("Cookie", cookies);
            }

            final Request newRequest = requestBuilder.build();
            Call call = okHttpClient.newCall(newRequest);
            // Executes synchronously on the interception thread. When it returns, status and
            // headers are known and the body is still unread.
            Response response = FirebasePerfOkHttpClient.execute(call);
            WebLogHelper.logError(appId, "okhttp negotiated protocol=" + response.protocol() + ", url=" + originUrl + ", newUrl=" + url);
            int code = response.code();
            // Each Set-Cookie value is stored separately under originUrl. flush runs only when at
            // least one cookie arrived.
            if (code >= 200) {
                // 获取 Set-Cookie 响应头（toMultimap 的键为小写）
                Map<String, List<String>> headerss = response.headers().toMultimap();
                List<String> cookiesResponse = headerss.get("set-cookie");
                if (cookiesResponse != null) {
                    for (String cookie : cookiesResponse) {
                        // 存储每个 Cookie
                        cookieManager.setCookie(originUrl, cookie);
                    }
                    // 刷新 CookieManager 以持久化 Cookie
                    cookieManager.flush();
                }
            }

            WebLogHelper.logError(appId, "responseCode:" + code + ",originUrl:" + originUrl + ",newUrl:" + url);
            if (code >= 300 && code < 400) {
                String location = response.header("Location");
                if (!TextUtils.isEmpty(location)) {
                    String resolvedLocation = resolveRedirectUrl(url, location);
                    if (!TextUtils.isEmpty(resolvedLocation)) {
                        Uri redirectUri = Uri.parse(resolvedLocation);
                        String redirectScheme = redirectUri.getScheme();
                        String redirectHost = redirectUri.getHost();
                        if (TextUtils.isEmpty(redirectScheme)) {
                            redirectScheme = Uri.parse(url).getScheme();
                        }
                        if (TextUtils.isEmpty(redirectHost)) {
                            redirectHost = Uri.parse(url).getHost();
                        }
                        if ((redirectScheme.equalsIgnoreCase("http") || redirectScheme.equalsIgnoreCase("https"))
                                && Util.interceptDomain(appId, redirectHost, context)) {
                            response.close();
                            // 如果是 main frame 且 302 跳到另一个云端 host，则用 top-level redirect page 让地址栏跟随
                            // 注意：这里会丢失 302 前的请求体/自定义 headers，仅适用于 GET/HEAD 的页面跳转
                            if (isMainFrame && isSafeMethod(method)) {
                                String originHost = Uri.parse(originUrl).getHost();
                                if (originHost != null && redirectHost != null
                                        && !originHost.equalsIgnoreCase(redirectHost)) {
                                    WebLogHelper.logInfoWithSubTag(
                                            "SysLightAppJsWebViewClient",
                                            appId,
                                            "mainFrameSecondNavigation 302 cross-host entry=" + originUrl + " -> " + resolvedLocation);
                                    return buildRedirectPage(resolvedLocation, headers);
                                }
                            }

                            // Keeps the method and body, so a POST answered with a 302 is sent
                            // again as a POST to the new URL. originUrl is kept for cookies and
                            // timing.
                            return processRequest(resolvedLocation, headers, method, redirectHost, originUrl, body, context, isMainFrame);
                        }
                    }
                }
                response.close();
                return null;
            } else if (code == 200) {
                // 先取原始 Content-Type 头
                String rawContentType = response.header("Content-Type", guessMimeType(originUrl));

                // 只取分号前的 mimeType，并 trim 掉可能的空格
                String mimeType = rawContentType == null
                        ? "text/plain"
                        : rawContentType.split(";")[0].trim();

                // response.request().url() is the final URL after any redirects OkHttp followed
                // itself. For main-frame HTML GET/HEAD loads, a final host that differs from the
                // entry host is answered with the redirect page so the page URL matches the server
                // that served it.
                if (isMainFrame && isHtmlMimeType(mimeType) && isSafeMethod(method)) {
                    String originHost = Uri.parse(originUrl).getHost();
                    HttpUrl responseUrl = response.request().url();
                    String responseHost = responseUrl.host();
                    if (originHost != null && responseHost != null
                            && !originHost.equalsIgnoreCase(responseHost)) {
                        // 重定向或代理导致二级 host 变更：改为 top-level redirect page 让地址栏跟随
                        response.close();
                        WebLogHelper.logInfoWithSubTag(
                                "SysLightAppJsWebViewClient",
                                appId,
                                "mainFrameSecondNavigation 200 host mismatch entry=" + originUrl + " final=" + responseUrl);
                        return buildRedirectPage(responseUrl.toString(), headers);
                    }
                }

                // 获取编码
                String encoding = "utf-8";
                // Only the part right after the first ";" is checked. "text/html; charset=GBK"
                // gives "GBK", while "text/html; boundary=x; charset=gbk" keeps "utf-8".
                if (rawContentType != null) {
                    String[] parts = rawContentType.split(";");
                    if (parts.length > 1 && parts[1].contains("charset=")) {
                        encoding = parts[1].replace("charset=", "").trim();
                    }
                }

                Map<String, String> responseHeaders = buildResponseHeaders(response.headers(), headers);

                // The body is passed as a live stream, not buffered. The OkHttp response stays
                // open until the WebView has read and closed the stream.
                WebResourceResponse webResourceResponse = new WebResourceResponse(
                        mimeType,
                        encoding,
                        response.code(),
                        WebResourceReasonPhraseHelper.getReasonPhrase(response.code(), response.message()),
                        responseHeaders,
                        response.body().byteStream());

                // Timing is looked up by originUrl. After a redirect recursion it therefore covers
                // the whole chain from the first request.
                long currentTime = System.currentTimeMillis();
                Long previousTime = requestStartTimes.get(originUrl);
                long timeDiff = previousTime != null ? currentTime - previousTime : 0;
                SensorUtil.recordLog("dns_time", url, "使用HTTPDNS替换后的资源", timeDiff, appId);
                WebLogHelper.logError(appId, "使用HTTPDNS替换后的资源，contentType:" + mimeType + "，encoding：" + encoding + ",url:" + url + ",加载时长：" + timeDiff);
                return webResourceResponse;
            } else {
                // Reached by 4xx and 5xx codes, and also by 2xx codes other than 200, such as 204
                // or 206. It is logged as an HTTP DNS failure all the same.
                long currentTime = System.currentTimeMillis();
                Long previousTime = requestStartTimes.get(originUrl);
                long timeDiff = previousTime != null ? currentTime - previousTime : 0;
                WebLogHelper.logError(appId, "使用httpDns出现异常,使用系统网络资源，response::" + code + "，url:" + url + ",超时时长：" + timeDiff);
                SensorUtil.recordLog("dns_time", originUrl, "使用httpDns出现异常,使用系统网络资源，responseCode:" + code, timeDiff, appId);
                // Answered with the server's own response, so the WebView does not send the
                // request (e.g. a POST) a second time.
                String errorContentType = response.header("Content-Type");
                // Without a Content-Type the response is labelled text/plain with charset utf-8.
                // With no body an empty stream is returned.
                String errorMimeType = TextUtils.isEmpty(errorContentType) ? "text/plain" : errorContentType.split(";")[0].trim();
                ResponseBody errorBody = response.body();
                if (errorBody == null) {
                    response.close();
                }
                return new WebResourceResponse(
                        errorMimeType,
                        charsetOf(errorContentType),
                        code,
                        WebResourceReasonPhraseHelper.getReasonPhrase(code, response.message()),
                        buildResponseHeaders(response.headers(), headers),
                        errorBody != null ? errorBody.byteStream() : new ByteArrayInputStream(new byte[0]));
            }
        } catch (Exception e) {
            long currentTime = System.currentTimeMillis();
            Long previousTime = requestStartTimes.get(originUrl);
            long timeDiff = previousTime != null ? currentTime - previousTime : 0;
            WebLogHelper.logError(appId, "使用httpDns出现异常,使用系统网络资源，e:" + e + "，url:" + url + ",超时时长：" + timeDiff);
            SensorUtil.recordLog("dns_time", originUrl, "使用httpDns出现异常,使用系统网络资源，e:" + e, timeDiff, appId);
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isStreamingRequest(Map<String, String> headers) {
        String accept = headers.get("accept");
        String contentType = headers.get("Content-Type");
        return "text/event-stream".equals(contentType) ||
                "application/stream+json".equals(contentType) ||
                (accept != null && accept.contains("text/event-stream"));
    }

    // 处理流式请求（SSE/fetch流）
    private WebResourceResponse handleStreamingRequest(String url, Map<String, String> headers,
                                                       String method, String host, String originUrl, String body,
                                                       Context context, String appId) {
        // Builds the request the same way processRequest does. It then returns at once with the
        // read end of a pipe while a background task copies the body into it, so the page receives
        // events as they arrive. Redirect and cookie-storing steps are not applied. Any exception
        // gives null and the WebView fetches the URL itself.
        try {
            okHttpClient = OkHttpUtils.getInstance(context).getClient();

            String contentType = headers.get("content-type");
            if (TextUtils.isEmpty(contentType)) {
                contentType = resolveContentType(method, originUrl, headers);
            }
            MediaType mediaType = MediaType.parse(contentType);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // 设置缓存控制
            requestBuilder.cacheControl(new CacheControl.Builder()
                    .maxAge(30, TimeUnit.SECONDS)
                    .build());

            RequestBody requestBody = null;
            if (allowsRequestBody(method)) {
                requestBody = !TextUtils.isEmpty(body)
                        ? RequestBody.create(mediaType, body)
                        : RequestBody.create(mediaType, "");
            }
            requestBuilder.method(method, requestBody);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                final String s = header.getValue();
                requestBuilder.header(header.getKey(), s);
            }
            requestBuilder.header("Host", host);
            if (!TextUtils.isEmpty(contentType)) {
                requestBuilder.header("Content-Type", contentType);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie(originUrl);
            if (!TextUtils.isEmpty(cookies)) {
                requestBuilder.header("Cookie", cookies);
            }
            final Request newRequest = requestBuilder.build();
            Call call = okHttpClient.newCall(newRequest);
            // Registered before execute, so onDestroy can cancel the call even while it is still
            // waiting for headers.
            activeCalls.put(originUrl, call); // 存储活动请求
            Response response = FirebasePerfOkHttpClient.execute(call);
            WebLogHelper.logError(appId, "okhttp negotiated protocol=" + response.protocol() + ", url=" + originUrl + ", newUrl=" + url);
            Util.log("SysLightAppJsWebViewClient", "handleStreamingRequest#newUrl" + url);
            // 创建 PipedInputStream 和 PipedOutputStream 对
            PipedInputStream is = new PipedInputStream();
            PipedOutputStream os = new PipedOutputStream(is);
            // 使用 RxTask 在后台线程处理流数据
            RxTask.ofIo().fromAction(new StreamResponseTask(response, os, url, originUrl)).subscribe();
            // 构造 WebResourceResponse
            Map<String, String> responseHeaders = new HashMap<>();
            // response.header(name) returns the last value for a repeated name, so only one of
            // several Set-Cookie lines is kept.
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            WebResourceCorsHelper.applyCorsOrigin(responseHeaders, getOriginHeader(headers));
            long currentTime = System.currentTimeMillis();
            Long previousTime = requestStartTimes.get(originUrl);
            long timeDiff = previousTime != null ? currentTime - previousTime : 0;
            Util.log("SysLightAppJsWebViewClient", "使用HTTPDNS替换后的资源，contentType:" + response.header("Content-Type") + "，encoding：" + response.header("Content-Encoding", "utf-8") + ",url:" + url + ",加载时长：" + timeDiff);
            // The status code is passed through whatever it is. The MIME type is the whole
            // Content-Type string, parameters included, and is null when the header is missing.
            return new WebResourceResponse(
                    response.header("Content-Type"),
                    charsetOf(response.header("Content-Type")),
                    response.code(),
                    WebResourceReasonPhraseHelper.getReasonPhrase(response.code(), response.message()),
                    responseHeaders,
                    is);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * headers.get keeps the last value of each repeated name. The CORS values are added after the
     * copy, so they override any CORS headers the server sent.
     */
    @NonNull
    private static Map<String, String> buildResponseHeaders(@Nullable Headers headers,
                                                            @Nullable Map<String, String> requestHeaders) {
        Map<String, String> responseHeaders = new HashMap<>();
        if (headers != null) {
            for (String name : headers.names()) {
                String value = headers.get(name);
                if (value != null) {
                    responseHeaders.put(name, value);
                }
            }
        }
        WebResourceCorsHelper.applyCorsOrigin(responseHeaders, getOriginHeader(requestHeaders));
        return responseHeaders;
    }

    // 在后台线程中把响应体写入管道，异常不经声明向上抛出
    public static void streamResponseBody(SysLightAppJsWebViewClient client, Response response,
                                          PipedOutputStream outputStream, String url, String originUrl) {
        try {
            client.pipeResponse(response, outputStream, url, originUrl);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Try-with-resources closes the body and the write end, which ends the stream for the
     * WebView's reader. An IOException, such as a cancelled call or a closed reader, ends the copy
     * quietly. The finally block always removes the activeCalls entry and closes the stream again.
     */
    private void pipeResponse(Response response, PipedOutputStream outputStream, String url, String originUrl) throws Exception {
        try (ResponseBody body = response.body(); PipedOutputStream os = outputStream) {
            InputStream inputStream = body.byteStream();
            byte[] buffer = new byte[8192]; // 缓冲区大小
            int bytesRead;
            // 读取并写入数据到 PipedOutputStream
            while ((bytesRead = inputStream.read(buffer)) != -1) { // 循环读取数据，直到 read 方法返回 -1，表示输入流结束
                // Checked after each successful read, so the chunk just read is discarded when the
                // thread has been interrupted.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                // Arrays.toString prints the whole 8192-byte buffer, not just the bytesRead bytes
                // of this chunk.
                Util.log("SysLightAppJsWebViewClient", "使用HTTPDNS替换后的资源 流式接口输出，buffer:" + Arrays.toString(buffer) + ",url:" + url);
                outputStream.write(buffer, 0, bytesRead);
                outputStream.flush();
            }
        } catch (IOException e) {
            // 读写流失败时直接结束输出
        } finally {
            activeCalls.remove(originUrl);
            try {
                outputStream.close();
            } catch (IOException e) {
                // 关闭失败可忽略
            }
        }
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown as is without wrapping. The
     * RuntimeException return type lets callers write "throw sneakyThrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Non-static, so it calls back into the client instance that created it. It carries the
     * response and the pipe's write end to the IO thread.
     */
    private class StreamResponseTask implements Action {
        private final Response response;
        private final String url;
        private final String originUrl;
        private final PipedOutputStream outputStream;

        public StreamResponseTask(Response response, PipedOutputStream outputStream, String url, String originUrl) {
            this.response = response;
            this.outputStream = outputStream;
            this.url = url;
            this.originUrl = originUrl;
        }

        @Override
        public void run() {
            streamResponseBody(SysLightAppJsWebViewClient.this, response, outputStream, url, originUrl);
        }
    }

    /**
     * Cancels every tracked streaming call, then empties the map. Each pipe task's later finally
     * block removes a key that is already gone.
     */
    private void cancelAllActiveRequests() {
        for (Call call : activeCalls.values()) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        activeCalls.clear();
    }

    /**
     * Called once from the constructor, after appId is set, because the refresh is keyed by it.
     */
    private void initHttpDns(IWebContext webContext) {
        HttpDnsHelper.refreshHttpDns(webContext, appId);
    }


    /**
     * Returns without action on a null context or an empty URL. Any exception from parsing or
     * starting the activity is caught and logged, so the navigation callbacks never throw from
     * here.
     */
    private void openExternalApp(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The flag allows starting from a non-activity context. An intent that no app resolves
            // is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 允许从非 Activity 上下文启动

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                WebLogHelper.logError(appId, "成功启动外部应用: " + url);
            } else {
                WebLogHelper.logError(appId, "没有应用可以处理该 URL: " + url);
            }
        } catch (Exception e) {
            WebLogHelper.logWarnWithSubTag("SysLightAppJsWebViewClient", appId, "启动外部应用失败: " + url + ", error: " + e.getMessage());
        }
    }

}
