/*
 * Adapts Android's WebViewClient callbacks to an AdWebViewClientAdapter, which holds the page
 * logic. Most callbacks first run the platform default, log through WebLogHelper under the given
 * tag, and then forward the relevant values to the adapter. Resource requests go to the adapter
 * first and fall back to the default WebView load only when it returns null. Responses the adapter
 * builds are created through one shared OnResourceResponseProcess, which wraps streams as
 * WebResourceResponse objects and adds CORS headers. The view passed to the error callbacks must
 * also implement IWebView, because it is cast to that type.
 */
package com.galvonex.web.miniapp.ad;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.galvonex.web.client.IHybridWebViewClientAdapter;
import com.galvonex.web.client.ILightAppWebViewClient;
import com.galvonex.web.client.LightAppWebViewClientAdapter;
import com.galvonex.web.helper.OnResourceResponseProcess;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.helper.WebResourceCorsHelper;
import com.galvonex.web.ui.IWebContext;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AdSysLightAppWebViewClient extends WebViewClient implements ILightAppWebViewClient {

    /**
     * Created once per client with canHttpsInCORS set to false, and returned by getAdapter so the
     * owning control can configure listeners and the app item on it.
     */
    private final AdWebViewClientAdapter<WebView> adapter;
    /**
     * Tag that every log line written by this client is filed under.
     */
    private String logTag;

    public AdSysLightAppWebViewClient(final IWebContext webContext, String tag) {
        this.logTag = tag;
        this.adapter = new AdWebViewClientAdapter<>(webContext, false);
    }

    @Override
    public IHybridWebViewClientAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        adapter.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        adapter.onLoadResource(url);
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);
        WebLogHelper.logError(logTag, "onPageFinished: url=" + url);
        // The page title is read here and handed to the adapter along with the finished URL.
        adapter.onPageFinished(view, url, view.getTitle());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Unlike the other callbacks, the adapter is told before the platform default runs.
        WebLogHelper.logError(logTag, "onPageStarted: url=" + url);

        adapter.onPageStarted(view, url);

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WebLogHelper.logError(logTag, "SysLightAppWebViewClient onReceiveError,failingUrl=" + failingUrl + " ,errorCode=" + errorCode);
        // Legacy callback: it carries no frame information, so the error is reported as main-frame
        // and as not coming from a WebResourceRequest.
        adapter.onReceiveError((IWebView) view, errorCode, failingUrl, true, false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebLogHelper.logError(logTag, "SysLightAppWebViewClient onReceiveError,failingUrl=" + request.getUrl() + " ,errorCode=" + error.getErrorCode());
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP. When the main frame fails this way,
        // the view is replaced with about:blank instead of keeping the failed page.
        if (request.isForMainFrame() && error.getErrorCode() == -2) {
            view.loadUrl("about:blank");
        }
        // Passes the view's current URL, not request.getUrl(), as the failing URL. It also passes
        // the request's real main-frame flag and marks the error as coming from a
        // WebResourceRequest.
        adapter.onReceiveError((IWebView) view, error.getErrorCode(), view.getUrl(), request.isForMainFrame(), true);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        WebLogHelper.logError(logTag, "onReceivedHttpError: url=" + request.getUrl() + " statusCode=" + errorResponse.getStatusCode());
        adapter.onReceivedHttpError(request.getUrl(), errorResponse.getStatusCode());
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        WebLogHelper.logError(logTag, "onReceivedSslError SslError getUrl: " + error.getUrl()
                + "getPrimaryError" + error.getPrimaryError() + "getCertificate" + error.getCertificate());

        // The adapter decides the outcome. The listener only turns its proceed or cancel call into
        // the matching SslErrorHandler call, so the handler is used only through the adapter.
        adapter.onReceivedSslError(view.getContext(), view.getUrl(), error.getPrimaryError(), new LightAppWebViewClientAdapter.OnReceiveSslListener() {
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
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Once the renderer is gone this WebView cannot be used again, so it is detached from its
        // parent and destroyed.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
        // Returning true tells the platform the crash was handled, so the app process is not
        // killed with the renderer.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The adapter sees both the target URL and the page currently shown. A true result stops
        // the WebView from loading the URL itself.
        if (adapter.shouldOverrideUrlLoading(view, url, view.getUrl()))
            return true;
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Shared by both shouldInterceptRequest overloads, which WebView calls on a background thread.
     * The object keeps no state, so each call works only on its arguments.
     */
    private OnResourceResponseProcess<WebResourceResponse> responseProcess
            = new OnResourceResponseProcess<WebResourceResponse>() {
        @Override
        public WebResourceResponse create(String mimeType, String encoding, InputStream input) {
            return new WebResourceResponse(mimeType, encoding, input);
        }

        @Override
        public void setHeaders(WebResourceResponse target, Map<String, String> headers) {
            Map<String, String> handledHeaders;
            // A null header map becomes an empty map, and a non-null map is copied. Either way,
            // the CORS helper writes into a map this client owns and the caller's map is left
            // unchanged.
            if (headers == null) {
                handledHeaders = new HashMap<>();
            } else {
                handledHeaders = new HashMap<>(headers);
            }
            //处理跨域问题
            String webLoadUrl = null;
            // The load URL passed to the CORS helper is always null here.
            WebResourceCorsHelper.applyCorsOrigin(handledHeaders, webLoadUrl);
            target.setResponseHeaders(handledHeaders);
        }
    };

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Legacy overload: newRequest is false, and interceptFromUrl always treats the request as
        // not main-frame.
        WebResourceResponse response = adapter.interceptFromUrl(false, url, responseProcess);
        if (response != null)
            return response;
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Newer overload: newRequest is true and the request's real main-frame flag is passed
        // through. A null response falls back to the WebView's normal network load.
        WebResourceResponse response = adapter.shouldInterceptRequest(true, request.isForMainFrame(), request.getUrl().toString(), responseProcess);
        if (response != null)
            return response;
        return super.shouldInterceptRequest(view, request);
    }
}
