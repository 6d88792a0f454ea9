/*
 * Serves a light-app WebView's resource requests from the first source that can answer, and falls
 * back to the WebView's own network stack when none can. shouldInterceptRequest tries these
 * sources in order: the adapter's local resources, mini-app compatibility and package assets, then
 * the online cache. Allowed http/https hosts are then replayed through a shared OkHttp client in
 * processRequest, which follows redirects itself, syncs cookies with CookieManager and converts
 * the OkHttp response, while event-stream requests go to handleStreamingRequest, which pipes the
 * body from an IO task. requestStartTimes times each URL for logging, and activeCalls holds
 * streaming calls that onDestroy cancels. Navigation callbacks send tel:, payment, mini-app and
 * unknown schemes to the dialer, an external app or a rewritten URL, and error and lifecycle
 * callbacks are forwarded to the hybrid adapter.
 */
package com.galvonex.web.sysoppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.heytap.browser.export.webview.CookieManager;
import com.heytap.browser.export.webview.RenderProcessGoneDetail;
import com.heytap.browser.export.webview.SslErrorHandler;
import com.heytap.browser.export.webview.WebResourceError;
import com.heytap.browser.export.webview.WebResourceRequest;
import com.heytap.browser.export.webview.WebResourceResponse;
import com.heytap.browser.export.webview.WebView;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.valdetec.flutter_inappwebview_android.Util;
import com.valdetec.flutter_inappwebview_android.utils.OkHttpUtils;
import com.valdetec.flutter_inappwebview_android.utils.SensorUtil;
import com.valdetec.flutter_inappwebview_android.webview.inspect.RequestInspectorOppoWebViewClient;
import com.valdetec.flutter_inappwebview_android.webview.inspect.WebViewOppoRequest;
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
import com.galvonex.web.helper.UserAgentHelper;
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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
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

/**
 * Each instance is bound to one WebView and one app id, and keeps per-URL timing and
 * streaming-call state for that WebView until onDestroy.
 */
public class OppoSysLightAppJsWebViewClient extends RequestInspectorOppoWebViewClient implements ILightAppWebViewClient {
    /**
     * Gets most lifecycle callbacks and is asked first for local resources. It is built with its
     * flag set to false and the IWebContext given to the constructor.
     */
    private HybridWebViewClientAdapter<WebView> webClientAdapter;
    /**
     * Replaced with the client from OkHttpUtils on every processRequest and handleStreamingRequest
     * call, so it only holds the client used most recently.
     */
    private OkHttpClient okHttpClient;
    /**
     * Maps a URL string to the millisecond time its interception began. A later request for the
     * same URL overwrites the entry, entries are removed only by onDestroy, and a missing entry
     * makes every elapsed-time log report 0.
     */
    private Map<String, Long> requestStartTimes = new ConcurrentHashMap<>();
    /**
     * Streaming calls, keyed by the entry URL. A call is added before it executes and removed when
     * its piping task ends. A second stream for the same URL replaces the first entry, so only the
     * newer call can be cancelled from here.
     */
    private final Map<String, Call> activeCalls = new ConcurrentHashMap<>();
    private String appId;
    /**
     * Serves cached online copies of URLs and is asked to preload URLs that miss. It is
     * initialised only when the constructor's context has a view model.
     */
    private WebOnlineController onlineController;

    /**
     * Null gives false. The method is trimmed and upper-cased with Locale.US, so " get" and "Head"
     * both match.
     */
    private static boolean isGetOrHead(@Nullable String method) {
        if (method == null) return false;
        String m = method.trim().toUpperCase(Locale.US);
        return "GET".equals(m) || "HEAD".equals(m);
    }

    /**
     * Prefix matching lets parameters and variants through. "text/html; charset=gbk" and
     * "application/xhtml+xml" both give true, and null gives false.
     */
    private static boolean isHtmlMimeType(@Nullable String mime) {
        if (mime == null) return false;
        String m = mime.toLowerCase(Locale.US).trim();
        return m.startsWith("text/html") || m.startsWith("application/xhtml");
    }

    /**
     * Factory passed to the adapter so that its local resources come back as the SDK's
     * WebResourceResponse type. setHeaders copies the given map, or starts an empty one for null,
     * before adding CORS headers, so the caller's map is never changed.
     */
    private OnResourceResponseProcess<WebResourceResponse> resourceResponseProcess = new OnResourceResponseProcess<WebResourceResponse>() {
        @Override
        public WebResourceResponse create(String mimeType, String encoding, InputStream inputStream) {
            return new WebResourceResponse(mimeType, encoding, inputStream);
        }

        @Override
        public void setHeaders(WebResourceResponse resResponse, Map<String, String> headers) {
            Map<String, String> responseHeaders = headers == null ? new HashMap<>() : new HashMap<>(headers);
            // No request is in scope here, so the CORS helper is given a null origin instead of
            // the request's Origin header.
            WebResourceCorsHelper.applyCorsOrigin(responseHeaders, null);
            resResponse.setResponseHeaders(responseHeaders);
        }
    };

    /**
     * appId is assigned before initHttpDns runs because the HttpDnsHelper refresh is keyed by it.
     * The online controller is always created, but it is only initialised with the web params when
     * context and its view model are both non-null.
     */
    public OppoSysLightAppJsWebViewClient(@NonNull WebView webView, IWebContext context, String id) {
        super(webView);
        this.appId = id;
        webClientAdapter = new HybridWebViewClientAdapter<WebView>(context,false);
        onlineController = new WebOnlineController();
        if (context != null && context.getViewModel() != null) {
            onlineController.init(context.getViewModel().getWebParamsLive().getValue());
        }
        initHttpDns(context);
    }

    /**
     * Only POST, PUT and PATCH carry a body, and null gives false. The value is upper-cased but
     * not trimmed, so the method must arrive without spaces.
     */
    private boolean allowsRequestBody(String method) {
        if (method == null) return false;
        String m = method.toUpperCase();
        return "POST".equals(m) || "PUT".equals(m) || "PATCH".equals(m);
    }

    /**
     * Picks the Content-Type for a replayed request that had none. Methods without a body use the
     * URL suffix, so GET ".../a.css" gives "text/css". For body methods, an accept header
     * containing application/json, or a URL containing "/api" or ".json", or a URL ending in
     * "/log", gives JSON. For example, POST ".../api/user" gives "application/json;
     * charset=utf-8". Only the lower-case "accept" key is read.
     */
    private String resolveMimeType(String method, String requestUrl, Map<String, String> requestHeader) {
        if (!allowsRequestBody(method)) return guessMimeType(requestUrl);
        String accept = requestHeader != null ? requestHeader.get("accept") : null;
        if (accept != null && accept.contains("application/json")) return "application/json; charset=utf-8";
        if (requestUrl != null && (requestUrl.contains("/api") || requestUrl.contains(".json") || requestUrl.endsWith("/log"))) {
            return "application/json; charset=utf-8";
        }
        return guessMimeType(requestUrl);
    }

    /**
     * OkHttp's Headers.get returns the last value for a name, so a repeated header such as
     * Set-Cookie collapses to a single entry. The CORS headers for the request's origin are then
     * added to the copy.
     */
    @NonNull
    private static Map<String, String> buildResponseHeaders(@Nullable Headers headers, @Nullable Map<String, String> requestHeader) {
        Map<String, String> headerMap = new HashMap<>();
        if (headers != null) {
            for (String name : headers.names()) {
                String value = headers.get(name);
                if (value != null) headerMap.put(name, value);
            }
        }
        String originValue = getOriginHeader(requestHeader);
        WebResourceCorsHelper.applyCorsOrigin(headerMap, originValue);
        return headerMap;
    }

    /**
     * Reads "Origin" first and falls back to "origin". Any other casing, or a map without either
     * key, gives null.
     */
    @Nullable
    private static String getOriginHeader(@Nullable Map<String, String> requestHeader) {
        if (requestHeader == null) return null;
        String originKey = requestHeader.get("Origin") == null ? "origin" : "Origin";
        return requestHeader.get(originKey);
    }

    /**
     * Scans the Content-Type parameters without regard to case. For example, 'text/html;
     * Charset="GBK"' splits into two parts, the second matches, its quotes are stripped and GBK is
     * returned. A name that Charset.forName rejects is skipped and scanning goes on, and a null,
     * empty or charset-less type gives UTF-8.
     */
    @NonNull
    private static Charset parseCharset(@Nullable String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] parts = contentType.split(";");
            for (String part : parts) {
                String value = part.trim();
                String lower = value.toLowerCase(Locale.US);
                if (lower.startsWith("charset=")) {
                    String raw = value.substring("charset=".length()).trim().replace("\"", "");
                    if (!TextUtils.isEmpty(raw)) {
                        try {
                            return Charset.forName(raw);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    @Nullable
    private static String resolveRedirectUrl(@NonNull String baseUrl, @NonNull String location) {
        HttpUrl base = HttpUrl.parse(baseUrl);
        if (base != null) {
            HttpUrl resolved = base.resolve(location);
            if (resolved != null) return resolved.toString();
        }
        Uri locationUri = Uri.parse(location);
        if (locationUri.isAbsolute()) return location;
        return Uri.parse(baseUrl).buildUpon().path(locationUri.getPath()).build().toString();
    }

    /**
     * Returns a small HTML page whose script calls location.replace, so the WebView navigates to
     * the target itself and the document loads under that URL rather than the entry URL.
     * JSONObject.quote wraps the URL in double quotes and escapes it, which makes it a valid
     * JavaScript string literal.
     */
    @NonNull
    private WebResourceResponse buildRedirectResponse(@NonNull String targetUrl, @Nullable Map<String, String> requestHeader) {
        String safeUrl = JSONObject.quote(targetUrl);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<script>location.replace(" + safeUrl + ");</script></head><body></body></html>";
        WebResourceResponse response = new WebResourceResponse(
                "text/html",
                "UTF-8",
                new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));
        Map<String, String> headers = new HashMap<>();
        WebResourceCorsHelper.applyCorsOrigin(headers, getOriginHeader(requestHeader));
        response.setResponseHeaders(headers);
        return response;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // The adapter sees every resource load after the base class has handled it.
        webClientAdapter.onLoadResource(url);
    }

    /**
     * The URL-only overload asks the adapter for local resources only, with its first flag false,
     * and otherwise leaves the request to the base class.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = webClientAdapter.interceptResourceRequest(false, url, resourceResponseProcess);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Tries each source in turn and returns the first response found; a null from the base class
     * lets the WebView fetch normally. The order matters: local packages and the online cache must
     * win before any network replay is attempted.
     */
    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull WebViewOppoRequest request) {
        WebLogHelper.logError(appId, "shouldInterceptRequest-------start---------" + request.getUrl());
        // Stamped before any lookup, so each elapsed time logged later, including in
        // processRequest, covers the whole interception.
        requestStartTimes.put(request.getUrl(), System.currentTimeMillis());
        WebCourseAudioKeepAlive.onMediaRequest(appId, request.getUrl());
        //1. 使用本地资源
        WebResourceResponse response = webClientAdapter.shouldInterceptRequest(true, request.isForMainFrame(), request.getUrl().toString(), resourceResponseProcess);
        if (response != null) {
            WebLogHelper.logError(appId, "shouldInterceptRequest 使用本地资源:" + request.getUrl());
            return response;
        }
        // Null when the WebView is not showing a mini-app. The compatibility helper still receives
        // it, but the app-specific asset lookup below is skipped.
        WebMiniInfoBean miniInfo = webClientAdapter.getMiniAppInfo();
        //2. 如果是本地资源，则直接返回
        Uri uri = Uri.parse(request.getUrl());

        // An android.webkit response has to be rebuilt as the SDK's WebResourceResponse. Only its
        // mime type, encoding and data are carried over.
        android.webkit.WebResourceResponse compatResponse = MiniAppCompatUrlHelper.interceptRequest(uri, appId, miniInfo);
        if (compatResponse != null) {
            return new WebResourceResponse(
                    compatResponse.getMimeType(),
                    compatResponse.getEncoding(),
                    compatResponse.getData()
            );
        }

        // For miniapp: URLs the shared package, whose host is the resolved id for "common", is
        // checked first, then the current app's own package. A miss in both falls through to the
        // online cache.
        if ("miniapp".equals(uri.getScheme())) {
            if (WebResourceAssets.INSTANCE.resolveAppId("common").equals(uri.getHost())) {
                String commonPath = WebResourceAssets.INSTANCE.getCommonResourcePath();
                android.webkit.WebResourceResponse matchResponse = WebResourceManager.INSTANCE.buildWebResourceResponse(commonPath, uri.getPath(), appId);
                if (matchResponse != null) {
                    return new WebResourceResponse(matchResponse.getMimeType(), matchResponse.getEncoding(), matchResponse.getData());
                }
            }
            // Serves a file from this app's package only when the URL host matches its app id as
            // judged by MiniAppCompatUrlHelper.
            if (miniInfo != null && MiniAppCompatUrlHelper.matchesAppId(uri.getHost(), appId, miniInfo)) {
                WebLogHelper.logError(appId, "shouldInterceptRequest 拦截小程序使用本地资源" + "-------start---------appId:" + miniInfo.getAppId() + "---------url：" + uri);
                WebLogHelper.logInfoWithSubTag("WebResourceController", appId, "interceptRequest: url = " + uri.toString());
                android.webkit.WebResourceResponse matchResponse = WebResourceManager.INSTANCE.findResourceResponse(uri.getPath(), miniInfo);
                if (matchResponse != null) {
                    // Convert to OPPO WebResourceResponse
                    return new WebResourceResponse(matchResponse.getMimeType(), matchResponse.getEncoding(), matchResponse.getData());
                }
            }
        }

        //3. 使用在线离线资源
        android.webkit.WebResourceResponse onlineResponse = onlineController.getOnlineResource(request.getUrl());
        // An online-cache hit gets CORS headers computed from the request's Origin header, read
        // the same way as getOriginHeader, since the cached response carries no headers of its
        // own.
        if (onlineResponse != null) {
            WebLogHelper.logErrorWithSubTag("interceptRequest#onlineResource", appId, request.getUrl());
            // Convert to OPPO WebResourceResponse
            WebResourceResponse oppoResponse = new WebResourceResponse(onlineResponse.getMimeType(), onlineResponse.getEncoding(), onlineResponse.getData());
            HashMap<String, String> headers = new HashMap<>();
            Map<String, String> requestHeaders = request.getHeaders();
            String originValue = requestHeaders != null ? requestHeaders.get(requestHeaders.get("Origin") == null ? "origin" : "Origin") : null;
            WebResourceCorsHelper.applyCorsOrigin(headers, originValue);
            oppoResponse.setResponseHeaders(headers);

            return oppoResponse;
        }

        //4. 预下载资源
        onlineController.preloadResource(request.getUrl());

        // Reaching this block means the online cache missed, and the URL has just been handed to
        // preloadResource.
        try {
            String url = request.getUrl();
            String chunkedBody = request.getBody();
            Uri uriUrl = Uri.parse(url);
            // A URL with no scheme makes getScheme return null, which throws here; the catch below
            // then sends the request to the system network.
            String scheme = uriUrl.getScheme().trim();
            String host = uriUrl.getHost();
            String method = request.getMethod();
            Map<String, String> headers = request.getHeaders();
            // A POST, PUT or PATCH whose body was not captured is left to the WebView rather than
            // replayed with an empty payload.
            if (allowsRequestBody(method) && TextUtils.isEmpty(chunkedBody)) {
                WebLogHelper.logErrorWithSubTag("OppoSysLightAppJsWebViewClient", appId, "shouldInterceptRequest: empty body for " + method + ", defer to WebView native 使用系统网络资源, url=" + url);
                return super.shouldInterceptRequest(view, request);
            }
            // Only http/https URLs whose host passes Util.interceptDomain are replayed. The
            // request URL is passed as both the URL to fetch and the entry URL, and the host is
            // passed for the Host header.
            if ((scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) && Util.interceptDomain(appId, host, view.getContext())) {
                WebLogHelper.logErrorWithSubTag("OppoSysLightAppJsWebViewClient", appId, "shouldInterceptRequest url:" + url + ",body:" + chunkedBody);
                return processRequest(url, headers, method, url, host, chunkedBody, view.getContext(),request.isForMainFrame());
            }
        } catch (Exception jsonException) {
            // Any failure while reading or replaying the request is logged and recorded as a
            // dns_time event with its elapsed time, then control falls through to the system
            // fallback.
            long currentTime = System.currentTimeMillis();
            Long startTime = requestStartTimes.get(request.getUrl());
            long timeout = (startTime != null) ? (currentTime - startTime) : 0;
            Util.log("OppoSysLightAppJsWebViewClient", "使用httpDns出现异常,使用系统网络资源，e:" + jsonException + "，url:" + request.getUrl() + ",超时时长：" + timeout);
            SensorUtil.recordLog("dns_time", request.getUrl(), "使用httpDns出现异常,使用系统网络资源，e:"
                    + jsonException, timeout, appId);
            jsonException.printStackTrace();
        }

        //5. fallback
        Util.log("OppoSysLightAppJsWebViewClient", "使用系统网络资源，url:" + request.getUrl()+"，method："+request.getMethod());
        // The final log line measures the whole time spent in interception for requests the
        // WebView will load itself.
        long currentTime = System.currentTimeMillis();
        Long startTime = requestStartTimes.get(request.getUrl());
        long timeout = (startTime != null) ? (currentTime - startTime) : 0;
        Util.log("OppoSysLightAppJsWebViewClient", "shouldInterceptRequest-------end---------" + request.getUrl() + "加载时长:" + timeout);
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Lets copyStreamBody, which declares checked exceptions, run inside the RxTask action lambda:
     * any throwable is rethrown unchanged through sneakyThrow.
     */
    public static void pipeResponseBody(OppoSysLightAppJsWebViewClient client, Response response, PipedOutputStream pipedOutputStream, String httpDnsGatewayUrl, String originUrl) {
        try {
            client.copyStreamBody(response, pipedOutputStream, httpDnsGatewayUrl, originUrl);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Generic erasure turns the cast to T into a no-op, so the original checked throwable is
     * thrown without being wrapped. It never returns; the RuntimeException return type only lets
     * callers write "throw sneakyThrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Runs on an IO thread and copies the OkHttp body into the pipe in 8 KB chunks.
     * try-with-resources closes both the body and the pipe's write end, and closing the write end
     * is what makes the reader see end of stream. An IOException, for example when the reader
     * closes its end or the call is cancelled, ends the copy quietly.
     */
    private void copyStreamBody(Response response, PipedOutputStream pipedOutputStream, String httpDnsGatewayUrl, String originUrl) throws Exception {
        try (ResponseBody responseBody = response.body();
             PipedOutputStream outputStream = pipedOutputStream) {
            InputStream inputStream = responseBody.byteStream();
            byte[] buffer = new byte[8192];

            while (true) {
                int bytesRead = inputStream.read(buffer);
                // End of body or an interrupt on the IO thread both stop the copy. A bytesRead of
                // 0 simply loops again.
                if (bytesRead == -1 || Thread.currentThread().isInterrupted()) {
                    break;
                }
                Util.log("OppoSysLightAppJsWebViewClient", "使用HTTPDNS替换后的资源 流式接口输出，buffer:" + Arrays.toString(buffer) + ",url:" + httpDnsGatewayUrl);

                outputStream.write(buffer, 0, bytesRead);
                // Flushing after every chunk wakes the waiting reader, so each event reaches the
                // page as soon as it arrives instead of when the pipe buffer fills.
                outputStream.flush();
            }
        } catch (IOException ignored) {
            // IO 错误时结束流式输出
        } finally {
            // Runs on every exit path so that onDestroy never cancels a call whose stream has
            // already finished.
            this.activeCalls.remove(originUrl);

            try {
                pipedOutputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Sends the same request that processRequest would build, but returns once the headers arrive.
     * The body flows through a pipe filled by a background task, so the page reads events as they
     * come. Any exception gives null, which the interceptor passes back to the WebView as not
     * intercepted.
     */
    private WebResourceResponse handleStreamingRequest(String httpDnsGatewayUrl, Map<String, String> headers, String method, String originUrl, String host, String requestBodyJson, Context context, String TAG) {
        Request request;
        try {
            okHttpClient = OkHttpUtils.getInstance(context).getClient();
            // Only the lower-case "content-type" key is read here; if it is empty, the type is
            // derived from the method and URL.
            String finalMimeType = headers.get("content-type");
            if (TextUtils.isEmpty(finalMimeType)) {
                finalMimeType = this.resolveMimeType(method, originUrl, headers);
            }

            // MediaType.parse gives null for a string it cannot parse, and OkHttp accepts a null
            // media type when it creates the body.
            MediaType mediaType = MediaType.parse(finalMimeType);
            Request.Builder requestBuilder = new Request.Builder().url(httpDnsGatewayUrl);
            // Adds a max-age of 30 seconds to the outgoing request's Cache-Control.
            requestBuilder.cacheControl((new CacheControl.Builder()).maxAge(30, TimeUnit.SECONDS).build());
            RequestBody body;
            if (this.allowsRequestBody(method)) {
                // OkHttp rejects a null body for POST, PUT and PATCH and rejects any body for GET
                // or HEAD, so body methods always get at least an empty string and the others get
                // null.
                body = !TextUtils.isEmpty(requestBodyJson)
                        ? RequestBody.create(mediaType, requestBodyJson)
                        : RequestBody.create(mediaType, "");
            } else {
                body = null;
            }
            requestBuilder.method(method, body);

            // Request.Builder.header replaces earlier values of the same name, so the Host,
            // Content-Type and Cookie set below override any copied from the page.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String value = entry.getValue();
                requestBuilder.header(entry.getKey(), value);
            }

            requestBuilder.header("Host", host);
            if (!TextUtils.isEmpty(finalMimeType)) {
                requestBuilder.header("Content-Type", finalMimeType);
            }

            // Cookies come from the WebView's CookieManager for the entry URL, so the replayed
            // request carries the same session as a native load would.
            String cookie = CookieManager.getInstance().getCookie(originUrl);
            if (!TextUtils.isEmpty(cookie)) {
                requestBuilder.header("Cookie", cookie);
            }

            request = requestBuilder.build();
            Call call = okHttpClient.newCall(request);
            // The call is registered before it blocks in execute, so onDestroy can cancel a
            // request that is still waiting for headers.
            activeCalls.put(originUrl, call);

            // The Firebase Performance wrapper traces the call and, like Call.execute, blocks
            // until the response headers arrive.
            Response response = FirebasePerfOkHttpClient.execute(call);
            WebLogHelper.logError(TAG, "okhttp negotiated protocol=" + response.protocol() + ", url=" + originUrl + ", newUrl=" + httpDnsGatewayUrl);
            Util.log("OppoSysLightAppJsWebViewClient", "handleStreamingRequest#newUrl" + httpDnsGatewayUrl);

            // A PipedInputStream has a 1024-byte buffer by default. The writer blocks while it is
            // full, until the WebView reads from it.
            PipedInputStream pipedInputStream = new PipedInputStream();
            PipedOutputStream pipedOutputStream = new PipedOutputStream(pipedInputStream);

            // The writer must run on a different thread from the reader, because piped streams can
            // deadlock when one thread does both. subscribe starts the copy right away while the
            // response below is returned to the WebView.
            RxTask.ofIo().fromAction(() -> pipeResponseBody(this, response, pipedOutputStream, httpDnsGatewayUrl, originUrl)).subscribe();

            Map<String, String> headerMap = new HashMap<>();
            for (String name : response.headers().names()) {
                String headerValue = response.header(name);
                headerMap.put(name, headerValue);
            }

            String originValue = getOriginHeader(headers);
            WebResourceCorsHelper.applyCorsOrigin(headerMap, originValue);

            long currentTime = System.currentTimeMillis();
            Long startTime = requestStartTimes.get(originUrl);
            long timeout = (startTime != null) ? (currentTime - startTime) : 0;

            Util.log("OppoSysLightAppJsWebViewClient",
                    "使用HTTPDNS替换后的资源，contentType:" + response.header("Content-Type") +
                            "，encoding：" + response.header("Content-Encoding", "utf-8") +
                            ",url:" + httpDnsGatewayUrl + ",加载时长：" + timeout);

            // The status code and reason phrase are passed through, so the page sees the upstream
            // status even though the body is still streaming.
            return new WebResourceResponse(
                    response.header("Content-Type"),
                    response.header("Content-Encoding", "utf-8"),
                    response.code(),
                    WebResourceReasonPhraseHelper.getReasonPhrase(response.code(), response.message()),
                    headerMap,
                    pipedInputStream
            );
        } catch (Exception e) {
            return null;
        }
    }

    private void initHttpDns(IWebContext context) {
        HttpDnsHelper.refreshHttpDns(context, appId);
    }

    /**
     * 判断是否为流式请求
     */
    private boolean isStreamingRequest(Map<String, String> headers) {
        String accept = headers.get("accept");
        String contentType = headers.get("Content-Type");
        return "text/event-stream".equals(contentType) ||
                "application/stream+json".equals(contentType) ||
                (accept != null && accept.contains("text/event-stream"));
    }

    /**
     * Replays one request through OkHttp and converts the result. httpDnsGatewayUrl is the URL
     * actually fetched, which changes on each recursive redirect, while originUrl stays the entry
     * URL for cookies, timing and host comparisons. A null result hands the request back to the
     * WebView.
     */
    private WebResourceResponse processRequest(String httpDnsGatewayUrl, Map<String, String> headers, String method, String originUrl, String host, String requestBodyJson, Context context, boolean isMainFrame) {
        Request request;
        String contentType;
        try {
            Util.log("OppoSysLightAppJsWebViewClient", "processRequest#accept:" + headers.get("accept") + ",originUrl:" + "" + ",originUrl:" + originUrl + ",method:" + method + ",host:" + host + ",body:" + requestBodyJson + ",----end");
            // 检查是否为流式请求
            if (isStreamingRequest(headers)) {
                // Streaming requests leave here, before any normal-path setup, so they skip the
                // cookie write-back and redirect handling below.
                return handleStreamingRequest(httpDnsGatewayUrl, headers, method, originUrl, host, requestBodyJson, context, this.appId);
            }

            // The request is built the same way as in handleStreamingRequest. Keep the two in step
            // when changing headers, cookies or body rules.
            okHttpClient = OkHttpUtils.getInstance(context).getClient();
            String finalMimeType = headers.get("content-type");
            if (TextUtils.isEmpty(finalMimeType)) {
                finalMimeType = this.resolveMimeType(method, originUrl, headers);
            }
            MediaType mediaType = MediaType.parse(finalMimeType);
            Request.Builder requestBuilder = (new Request.Builder()).url(httpDnsGatewayUrl);
            requestBuilder.cacheControl((new CacheControl.Builder()).maxAge(30, TimeUnit.SECONDS).build());
            RequestBody requestBody;
            if (this.allowsRequestBody(method)) {
                if (!TextUtils.isEmpty(requestBodyJson)) {
                    requestBody = RequestBody.create(mediaType, requestBodyJson);
                } else {
                    requestBody = RequestBody.create(mediaType, "");
                }
            } else {
                requestBody = null;
            }
            requestBuilder.method(method, requestBody);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String value = entry.getValue();
                requestBuilder.header(entry.getKey(), value);
            }
            requestBuilder.header("Host", host);
            if (!TextUtils.isEmpty(finalMimeType)) {
                requestBuilder.header("Content-Type", finalMimeType);
            }
            String cookie = CookieManager.getInstance().getCookie(originUrl);
            if (!TextUtils.isEmpty(cookie)) {
                requestBuilder.header("Cookie", cookie);
            }
            request = requestBuilder.build();

            // A 3xx returned by the client is followed by hand below. If the client followed
            // redirects itself, response.request() reflects the final URL, which the 200 branch
            // checks.
            Response response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request));
            WebLogHelper.logError(this.appId, "okhttp negotiated protocol=" + response.protocol()
                    + ", url=" + originUrl + ", newUrl=" + httpDnsGatewayUrl);
            int responseCode = response.code();
            // Set-Cookie headers are stored for any status from 200 up, including 3xx and error
            // responses. This way cookies set during a redirect are already in CookieManager when
            // the next hop reads them, and flush then persists them.
            if (responseCode >= HttpURLConnection.HTTP_OK) {
                // 设置 cookie（toMultimap 的键为小写）
                List<String> cookies = response.headers().toMultimap().get("set-cookie");
                if (cookies != null) {
                    for (String cookieValue : cookies) {
                        CookieManager.getInstance().setCookie(originUrl, cookieValue);
                    }
                    CookieManager.getInstance().flush();
                }
            }
            Util.log("OppoSysLightAppJsWebViewClient", "responseCode:" + responseCode + ",originUrl:" + originUrl + ",newUrl:" + httpDnsGatewayUrl);

            // 处理重定向
            if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                String location = response.header("Location");
                if (!TextUtils.isEmpty(location)) {
                    String redirectUrl = resolveRedirectUrl(httpDnsGatewayUrl, location);
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        Uri redirectUri = Uri.parse(redirectUrl);
                        String redirectScheme = redirectUri.getScheme();
                        String redirectHost = redirectUri.getHost();
                        // A Location that resolves without a scheme or host borrows the missing
                        // part from the URL that was just fetched.
                        if (TextUtils.isEmpty(redirectScheme)) {
                            redirectScheme = Uri.parse(httpDnsGatewayUrl).getScheme();
                        }
                        if (TextUtils.isEmpty(redirectHost)) {
                            redirectHost = Uri.parse(httpDnsGatewayUrl).getHost();
                        }
                        // Only redirects to allowed http/https hosts are followed in-process. Any
                        // other target leaves the redirect to the WebView.
                        if ((redirectScheme.equalsIgnoreCase("http") || redirectScheme.equalsIgnoreCase("https"))
                                && Util.interceptDomain(this.appId, redirectHost, context)) {
                            // The connection is released before recursing, since the 3xx body is
                            // never read.
                            response.close();
                            if (isMainFrame && isGetOrHead(method)) {
                                String originHost = Uri.parse(originUrl).getHost();
                                if (originHost != null && redirectHost != null
                                        && !originHost.equalsIgnoreCase(redirectHost)) {
                                    WebLogHelper.logInfoWithSubTag("OppoSysLightAppJsWebViewClient", this.appId,
                                            "mainFrameSecondNavigation 302 cross-host entry=" + originUrl + " -> " + redirectUrl);
                                    return buildRedirectResponse(redirectUrl, headers);
                                }
                            }
                            return processRequest(redirectUrl, headers, method, originUrl, redirectHost, requestBodyJson, context, isMainFrame);
                        }
                    }
                }
                response.close();
                return null;
            }

            // 处理正常响应
            if (responseCode == HttpURLConnection.HTTP_OK) {
                contentType = response.header("Content-Type", guessMimeType(httpDnsGatewayUrl));
                String finalContentType;
                if (contentType == null) {
                    finalContentType = "text/plain";
                } else {
                    // Parameters are dropped for the mime type, so "text/html; charset=utf-8"
                    // becomes "text/html", while the full header is still used for the charset.
                    finalContentType = contentType.split(";")[0].trim();
                }

                Charset finalCharset = parseCharset(contentType);
                // Main-frame HTML is read fully into memory rather than streamed, so the host
                // check and the document-URL log can run before the WebView receives it.
                if (isMainFrame && isHtmlMimeType(finalContentType)) {
                    if (isGetOrHead(method)) {
                        String entryHost = Uri.parse(originUrl).getHost();
                        // This is the URL OkHttp finally requested. If it lies on another host
                        // than the entry URL, the page is served as a script redirect so that its
                        // relative links resolve against the right origin.
                        HttpUrl afterRedirectUrl = response.request().url();
                        String afterRedirectHost = afterRedirectUrl.host();
                        if (entryHost != null && afterRedirectHost != null
                                && !entryHost.equalsIgnoreCase(afterRedirectHost)) {
                            response.close();
                            WebLogHelper.logInfoWithSubTag("OppoSysLightAppJsWebViewClient", this.appId,
                                    "mainFrameSecondNavigation 200 host mismatch entry=" + originUrl + " final=" + afterRedirectUrl);
                            return buildRedirectResponse(afterRedirectUrl.toString(), headers);
                        }
                    }
                    ResponseBody htmlBody = response.body();
                    if (htmlBody == null) {
                        response.close();
                        return null;
                    }
                    // bytes() reads the whole body and closes it. The text is decoded and
                    // re-encoded with the same charset, so the page itself is not altered.
                    byte[] htmlBytes = htmlBody.bytes();
                    String html = new String(htmlBytes, finalCharset);
                    String currentUrl = response.request().url().toString();
                    WebLogHelper.logInfoWithSubTag("OppoSysLightAppJsWebViewClient", this.appId,
                            "mainFrameHtml documentUrl=" + currentUrl + " bytes=" + htmlBytes.length);
                    Map<String, String> responseHeaders = buildResponseHeaders(response.headers(), headers);
                    WebResourceResponse webResourceResponse = new WebResourceResponse(
                            finalContentType,
                            finalCharset.name(),
                            response.code(),
                            WebResourceReasonPhraseHelper.getReasonPhrase(response.code(), response.message()),
                            responseHeaders,
                            new ByteArrayInputStream(html.getBytes(finalCharset))
                    );
                    long currentTime = System.currentTimeMillis();
                    Long timeStart = requestStartTimes.get(originUrl);
                    long timeout = timeStart != null ? currentTime - timeStart : 0;
                    SensorUtil.recordLog("dns_time", httpDnsGatewayUrl, "使用HTTPDNS替换后的资源(主文档HTML)", timeout, this.appId);
                    WebLogHelper.logError(this.appId, "使用HTTPDNS替换后的资源(主文档HTML)，contentType:" + finalContentType
                            + "，charset:" + finalCharset.name()
                            + ",url:" + httpDnsGatewayUrl + ",加载时长：" + timeout);
                    return webResourceResponse;
                }

                // Sub-resources, and main-frame responses that are not HTML, stream the OkHttp
                // body directly. The body stays open until the WebView finishes reading it.
                String encoding = finalCharset.name();

                // 创建包含响应头信息的 WebResourceResponse
                Map<String, String> responseHeaders = buildResponseHeaders(response.headers(), headers);
                WebResourceResponse webResourceResponse = new WebResourceResponse(
                        finalContentType,
                        encoding,
                        response.code(),
                        WebResourceReasonPhraseHelper.getReasonPhrase(response.code(), response.message()),

                        responseHeaders,
                        response.body().byteStream());

                long currentTime = System.currentTimeMillis();
                Long timeStart = requestStartTimes.get(originUrl);
                long timeout = timeStart != null ? currentTime - timeStart : 0;
                SensorUtil.recordLog("dns_time", httpDnsGatewayUrl, "使用HTTPDNS替换后的资源", timeout, this.appId);
                WebLogHelper.logError(this.appId, "使用HTTPDNS替换后的资源，contentType:" + finalContentType + "，encoding：" + encoding
                        + ",url:" + httpDnsGatewayUrl + ",加载时长：" + timeout);
                return webResourceResponse;
            } else {
                // A non-200 status is recorded as a dns_time failure but still returned with its
                // real status, reason and body, so the page sees the upstream error. A missing
                // body becomes an empty stream.
                long currentTime = System.currentTimeMillis();
                Long timeStart = requestStartTimes.get(originUrl);
                long timeout = timeStart != null ? currentTime - timeStart : 0;
                WebLogHelper.logError(this.appId, "使用httpDns出现异常,使用系统网络资源，response::" + responseCode + "，url:" + httpDnsGatewayUrl + ",超时时长：" + timeout);
                SensorUtil.recordLog("dns_time", originUrl, "使用httpDns出现异常,使用系统网络资源，responseCode:"
                        + responseCode, timeout, this.appId);
                String errorContentType = response.header("Content-Type");
                String errorMimeType = TextUtils.isEmpty(errorContentType) ? "text/plain" : errorContentType.split(";")[0].trim();
                ResponseBody errorBody = response.body();
                InputStream errorStream = errorBody != null ? errorBody.byteStream() : new ByteArrayInputStream(new byte[0]);
                if (errorBody == null) {
                    response.close();
                }
                return new WebResourceResponse(
                        errorMimeType,
                        parseCharset(errorContentType).name(),
                        responseCode,
                        WebResourceReasonPhraseHelper.getReasonPhrase(responseCode, response.message()),
                        buildResponseHeaders(response.headers(), headers),
                        errorStream);
            }
        } catch (Exception e) {
            // Any failure while building, executing or converting the request is logged with its
            // elapsed time. It then returns null, so the WebView retries the request natively.
            Exception e2 = e;
            long currentTime = System.currentTimeMillis();
            Long timeStart = this.requestStartTimes.get(originUrl);
            long timeout = timeStart != null ? currentTime - timeStart : 0;
            WebLogHelper.logError(this.appId, "使用httpDns出现异常,使用系统网络资源，e:" + e + "，url:" + httpDnsGatewayUrl + ",超时时长：" + timeout);
            SensorUtil.recordLog("dns_time", originUrl, "使用httpDns出现异常,使用系统网络资源，e:"
                    + e, timeout, this.appId);
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Matches only the end of the whole URL, so ".../a.js?v=1" gives "text/html". Anything other
     * than .css, .js and .png defaults to text/html.
     */
    private String guessMimeType(String url) {
        if (url.endsWith(".css")) {
            return "text/css";
        } else if (url.endsWith(".js")) {
            return "application/javascript";
        } else if (url.endsWith(".png")) {
            return "image/png";
        }
        return "text/html";
    }

    @Override
    public IHybridWebViewClientAdapter getAdapter() {
        return webClientAdapter;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReLoad) {
        super.doUpdateVisitedHistory(webView, url, isReLoad);
        // The adapter is updated after the base class, and the reload flag is passed through
        // unchanged.
        webClientAdapter.doUpdateVisitedHistory(webView, url, isReLoad);
    }

    /**
     * Timings are cleared and streaming calls cancelled; cancelling makes their blocked reads
     * throw, which ends each pipe. The online cache manager is then cancelled and released, when
     * one exists.
     */
    @Override
    public void onDestroy() {
        requestStartTimes.clear();
        cancelAllActiveRequests();

        if (onlineController != null && onlineController.getCacheManager() != null) {
            onlineController.getCacheManager().cancelAll();
            onlineController.getCacheManager().release();
        }
    }

    /**
     * Calls already cancelled are skipped. Clearing afterwards leaves the later removals in
     * copyStreamBody with nothing to remove, which has no effect.
     */
    private void cancelAllActiveRequests() {
        for (Call call : activeCalls.values()) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        activeCalls.clear();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        WebLogHelper.logError(appId, "onPageFinished------" + url);
        // The adapter gets the page title as well as the URL once the base class has finished.
        webClientAdapter.onPageFinished(webView, url, webView.getTitle());
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Looked up on every page start. A null result means there is no offline page to fall back
        // to.
        String indexFile = WebResourceManager.INSTANCE.findLocalIndexHtml(appId);
        WebLogHelper.logError(appId, "onPageStarted，url:" + url + ",webResourceIndex:" + indexFile);
        // A URL containing "gateway-error" is replaced by the local index page when one exists,
        // and neither the adapter nor the base class is told about that URL. For example,
        // ".../gateway-error?x" with an index present loads the index.
        if (TextUtils.isEmpty(url) || !url.contains("gateway-error") || indexFile == null) {
            webClientAdapter.onPageStarted(webView, url);
            super.onPageStarted(webView, url, favicon);
        } else {
            // 兜底：加载离线页
            webView.loadUrl(indexFile);
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        WebLogHelper.logByConfig("SysLightAppWebViewClient onReceivedHttpError,WebResourceRequest failingUrl=" + webResourceRequest.getUrl() + " ,errorCode=" + webResourceResponse.getStatusCode()
                + "，s:" + webResourceResponse.getData());
        // Only the request URL and the HTTP status code reach the adapter.
        webClientAdapter.onReceivedHttpError(webResourceRequest.getUrl(), webResourceResponse.getStatusCode());
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        WebLogHelper.logByConfig("SysLightAppWebViewClient onReceiveError,failingUrl=" + failingUrl + " ,errorCode=" + errorCode
                + "，s:" + description);
        // The view is cast to IWebView, so the WebView given here must implement it. This overload
        // reports the error as main-frame with its last flag false, while the request-based
        // overload passes the real main-frame flag and true.
        webClientAdapter.onReceiveError((IWebView) webView, errorCode, failingUrl, true, false);
        // The session id is null when there is no web context or view model. The white-screen
        // check runs only when a web context exists and receives "code|description" as its reason.
        String sourceId = webClientAdapter.getWebContext() == null || webClientAdapter.getWebContext().getViewModel() == null ? null : webClientAdapter.getWebContext().getViewModel().getWebSessionId();
        if (webClientAdapter.getWebContext() != null) {
            WebWhiteChecker.getInstance().check((IWebView) webView, this.appId, webView.getTitle(), failingUrl, webClientAdapter.getWebContext().getActivity(), errorCode + "|" + description, sourceId);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        WebLogHelper.logByConfig("SysLightAppWebViewClient onReceiveError,WebResourceRequest failingUrl=" + webResourceRequest.getUrl() + " ,errorCode=" + webResourceError.getErrorCode()
                + "，s:" + webResourceError.getDescription());
        try {
            // Only a main-frame error with code -2 blanks the page. If loading about:blank throws,
            // history and cache are cleared before a second attempt, and any failure there is only
            // logged.
            if (webResourceRequest.isForMainFrame() && webResourceError.getErrorCode() == -2) {
                webView.loadUrl("about:blank");
            }
        } catch (Exception e) {
            WebLogHelper.logWarnWithSubTag("SysLightAppJsWebViewClient", this.appId, "WebView错误处理失败: " + e.getMessage());
            try {
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
            } catch (Exception e2) {
                WebLogHelper.logWarnWithSubTag("SysLightAppJsWebViewClient", this.appId, "WebView恢复失败: " + e2.getMessage());
            }
        }
        // The adapter receives the WebView's current URL rather than the failing request's URL.
        webClientAdapter.onReceiveError((IWebView) webView, webResourceError.getErrorCode(), webView.getUrl(), webResourceRequest.isForMainFrame(), true);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        WebLogHelper.logByConfig("onReceivedSslError SslError getUrl: " + error.getUrl() + "getPrimaryError" + error.getPrimaryError() + "getCertificate" + error.getCertificate());
        // The SSL decision is left to the adapter. The listener relays its answer to the handler's
        // proceed or cancel, and nothing else here calls the handler.
        webClientAdapter.onReceivedSslError(view.getContext(), error.getUrl(), error.getPrimaryError(), new LightAppWebViewClientAdapter.OnReceiveSslListener() {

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

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        WebLogHelper.logError(appId, "onRenderProcessGone: WebView render process crashed, didCrash=" + detail.didCrash());

        // The URL is read before the adapter is called, so it can be used to restore the page.
        String currentUrl = webView.getUrl();
        WebLogHelper.logError(appId, "Saving current URL before process kill: " + currentUrl);

        if (detail.didCrash()) {
            WebLogHelper.logWarn(appId, "WebView render process crashed due to an uncaught exception");
        } else {
            WebLogHelper.logDebug(appId, "WebView render process was killed by the system");
        }

        if (webClientAdapter != null) {
            // Under the platform contract, returning true tells the WebView the lost renderer was
            // handled. When there is no adapter this method returns true as well.
            return webClientAdapter.onRenderProcessKilled(webView, currentUrl);
        }
        return true;
    }

    /**
     * Returning true means the URL was handled here; false lets the WebView load it. Checks run in
     * order: local resources, payment URLs, external-app rules, tel:, the mini-app rewrite, then
     * the scheme allow-list. A payment URL is consumed whenever a live activity exists, but it is
     * only opened with ACTION_VIEW when the target package has a launch intent. With no live
     * activity it falls through.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (LocalResourceInterceptorHelper.getInstance().isLocalResourceUrl(url)) {
            return true;
        } else if (LocalResourceInterceptorHelper.getInstance().isMbsPayUrl(url)) {
            Activity activity = YzjFoundationEnv.getCurrentActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                PackageManager packageManager = activity.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.chinamworld.main");
                if (intent != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
                return true;
            }
        }
        if (WebGoOtherAppUtils.openExternalApp(view, url)) {
            return true;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            String tel[] = url.split(":");
            // The number is the text after the first colon, so "tel:12345" dials "12345".
            IntentUtils.dial(view.getContext(), tel[1]);
            return true;
        }
        //修复小程序webview无法访问url
        if (tryFixMiniAppUrl(view, url)) {
            return true;
        }
        // The "http" prefix also covers https. These schemes load inside the WebView, and any
        // other scheme is handed to an external app.
        if (url.startsWith("http") || url.startsWith("content:") || url.startsWith("file:")
                || url.startsWith("miniapp:") || url.startsWith("hybridapp:") || url.startsWith("data:")
                || url.startsWith("javascript:") || url.startsWith("about:")) {
            return false;
        }
        // 尝试让外部应用打开，无法处理时拦截该 url
        openExternalApp(view.getContext(), url);
        // The URL is consumed even when no external app can open it.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The Referer is set from the WebView's original URL before any check, so it applies to
        // every navigation, including ones this method consumes.
        UserAgentHelper.setReferer(String.valueOf(request.getUrl()), view.getOriginalUrl(), request.getRequestHeaders());
        String url = request.getUrl().toString();
        // The checks run in the same order as in the String overload, so keep both in step when
        // changing them.
        if (LocalResourceInterceptorHelper.getInstance().isLocalResourceUrl(url)) {
            return true;
        } else if (LocalResourceInterceptorHelper.getInstance().isMbsPayUrl(url)) {
            Activity activity = YzjFoundationEnv.getCurrentActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                PackageManager packageManager = activity.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.chinamworld.main");
                if (intent != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
                return true;
            }
        }
        if (WebGoOtherAppUtils.openExternalApp(view, url)) {
            return true;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            String tel[] = url.split(":");
            IntentUtils.dial(view.getContext(), tel[1]);
            return true;
        }
        //修复小程序webview无法访问url
        if (tryFixMiniAppUrl(view, url)) {
            return true;
        }
        // 正常加载 http url
        if (url.startsWith("http")) {
            return false;
        }
        // 正常加载 content url
        if (url.startsWith("content:")) {
            return false;
        }
        if (url.startsWith("file:")) {
            return false;
        }
        if (url.startsWith("miniapp:")) {
            return false;
        }
        if (url.startsWith("hybridapp:")) {
            return false;
        }
        if (url.startsWith("data:")) {
            return false;
        }
        if (url.startsWith("javascript:")) {
            return false;
        }
        if (url.startsWith("about:")) {
            return false;
        }
        // 尝试让外部应用打开，无法处理时拦截该 url
        openExternalApp(view.getContext(), url);
        // As in the String overload, the URL is consumed whether or not an external app opened it.
        return true;
    }

    private boolean tryFixMiniAppUrl(WebView webView, String url) {
        // The prefix is compared case-insensitively over its 8 characters, so "MiniApp:..." is
        // also rewritten.
        if (TextUtils.isEmpty(url) || !url.regionMatches(true, 0, "miniapp:", 0, 8)) {
            return false;
        }
        String fixedUrl = MiniAppCompatUrlHelper.rewriteMiniAppUrl(url);
        // An unchanged URL returns false, so the caller goes on and the WebView loads the miniapp:
        // URL itself.
        if (TextUtils.equals(url, fixedUrl)) {
            return false;
        }
        WebLogHelper.logByConfig("MiniAppChromeFix overrideUrl appId=" + appId + " to=" + fixedUrl);
        webView.loadUrl(fixedUrl);
        return true;
    }

    /**
     * Returns true only if an activity resolves the VIEW intent and starts. FLAG_ACTIVITY_NEW_TASK
     * is added because the context may not be an Activity. Failures to resolve or start are logged
     * and give false.
     */
    private boolean openExternalApp(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 检查是否有应用可以处理该 Intent
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                WebLogHelper.logError(appId, "成功启动外部应用: " + url);
                return true;
            } else {
                WebLogHelper.logError(appId, "没有应用可以处理该 URL: " + url);
                return false;
            }
        } catch (Exception e) {
            WebLogHelper.logWarnWithSubTag("OppoSysLightAppJsWebViewClient", this.appId, "启动外部应用失败: " + url + ", error: " + e.getMessage());
            return false;
        }
    }
}
