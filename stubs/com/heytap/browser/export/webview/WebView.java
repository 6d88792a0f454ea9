/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;

import com.heytap.browser.export.extension.ConsoleMessage;
import com.heytap.browser.export.extension.JsPromptResult;
import com.heytap.browser.export.extension.JsResult;

import java.util.Map;

/**
 * The kernel's WebView: a frame holding an android.webkit.WebView that shows the page. The
 * kernel's clients are adapted to the platform ones; scrolling of the page is reported through
 * this view's onScrollChanged and onOverScrolled.
 */
public class WebView extends FrameLayout {
    /** Kernel features beyond the platform WebView; the platform WebView has none of them. */
    public static class Extension {
        public void setVideoComponentState(boolean enabled) {
        }
    }

    /** What is under the last touch: the platform WebView's type and extra. */
    public static class HitTestResult {
        private final int type;
        private final String extra;

        HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    private final PageView page;
    private final Extension extension = new Extension();
    private WebSettings settings;
    private WebViewClient webViewClient;

    private class PageView extends android.webkit.WebView {
        PageView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            WebView.this.onScrollChanged(l, t, oldl, oldt);
        }

        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            WebView.this.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        page = new PageView(context);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** The platform WebView that shows the page. */
    public android.webkit.WebView getAndroidWebView() {
        return page;
    }

    public Extension getWebViewExtension() {
        return extension;
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(page.getSettings());
        }
        return settings;
    }

    public void loadUrl(String url) {
        page.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        page.loadUrl(url, headers);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        page.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void reload() {
        page.reload();
    }

    public void stopLoading() {
        page.stopLoading();
    }

    public boolean canGoBack() {
        return page.canGoBack();
    }

    public void goBack() {
        page.goBack();
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(page.copyBackForwardList());
    }

    public boolean canGoForward() {
        return page.canGoForward();
    }

    public void goForward() {
        page.goForward();
    }

    public boolean canGoBackOrForward(int steps) {
        return page.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        page.goBackOrForward(steps);
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = page.getHitTestResult();
        return r == null ? null : new HitTestResult(r.getType(), r.getExtra());
    }

    public String getUrl() {
        return page.getUrl();
    }

    public android.net.http.SslCertificate getCertificate() {
        return page.getCertificate();
    }

    public String getOriginalUrl() {
        return page.getOriginalUrl();
    }

    public String getTitle() {
        return page.getTitle();
    }

    public int getContentHeight() {
        return page.getContentHeight();
    }

    @SuppressWarnings("deprecation")
    public float getScale() {
        return page.getScale();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        page.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        page.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        page.removeJavascriptInterface(name);
    }

    public void clearHistory() {
        page.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        page.clearCache(includeDiskFiles);
    }

    public void onPause() {
        page.onPause();
    }

    public void onResume() {
        page.onResume();
    }

    public void destroy() {
        removeView(page);
        page.destroy();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        page.setBackgroundColor(color);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        page.setOnTouchListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        page.setOnLongClickListener(l);
    }

    public void setLayerType(int layerType) {
        page.setLayerType(layerType, null);
    }

    public void setDownloadListener(DownloadListener listener) {
        page.setDownloadListener(listener);
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        page.setWebViewClient(client == null ? new android.webkit.WebViewClient() : new ClientAdapter(client));
    }

    /** The client last set, or null. */
    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    /** The load progress of the current page, 0 to 100. */
    public int getProgress() {
        return page.getProgress();
    }

    public void setWebChromeClient(WebChromeClient client) {
        page.setWebChromeClient(client == null ? null : new ChromeAdapter(client));
    }

    private final class ClientAdapter extends android.webkit.WebViewClient {
        private final WebViewClient client;

        ClientAdapter(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest r) {
            return client.shouldOverrideUrlLoading(WebView.this, WebResourceRequest.of(r));
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            client.onLoadResource(WebView.this, url);
        }

        @Override
        public void onPageCommitVisible(android.webkit.WebView view, String url) {
            client.onPageCommitVisible(WebView.this, url);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
            android.webkit.WebResourceRequest r) {
            WebResourceResponse response = client.shouldInterceptRequest(WebView.this, WebResourceRequest.of(r));
            return response == null ? null : response.toAndroid();
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest r,
            android.webkit.WebResourceError error) {
            client.onReceivedError(WebView.this, WebResourceRequest.of(r),
                new WebResourceError(error.getErrorCode(), error.getDescription()));
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest r,
            android.webkit.WebResourceResponse response) {
            client.onReceivedHttpError(WebView.this, WebResourceRequest.of(r), WebResourceResponse.of(response));
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
            client.onFormResubmission(WebView.this, dontResend, resend);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(WebView.this, url, isReload);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
            SslError error) {
            client.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
        }

        @Override
        public void onReceivedClientCertRequest(android.webkit.WebView view, android.webkit.ClientCertRequest r) {
            client.onReceivedClientCertRequest(WebView.this, new ClientCertRequest(r));
        }

        @Override
        public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler,
            String host, String realm) {
            client.onReceivedHttpAuthRequest(WebView.this, new HttpAuthHandler(handler), host, realm);
        }

        @Override
        public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
            client.onUnhandledKeyEvent(WebView.this, event);
        }

        @Override
        public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
            client.onScaleChanged(WebView.this, oldScale, newScale);
        }

        @Override
        public void onReceivedLoginRequest(android.webkit.WebView view, String realm, String account, String args) {
            client.onReceivedLoginRequest(WebView.this, realm, account, args);
        }

        @Override
        public boolean onRenderProcessGone(android.webkit.WebView view, android.webkit.RenderProcessGoneDetail d) {
            return client.onRenderProcessGone(WebView.this,
                new RenderProcessGoneDetail(d.didCrash(), d.rendererPriorityAtExit()));
        }
    }

    private final class ChromeAdapter extends android.webkit.WebChromeClient {
        private final WebChromeClient client;

        ChromeAdapter(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            client.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            client.onReceivedTitle(WebView.this, title);
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
            client.onReceivedIcon(WebView.this, icon);
        }

        @Override
        public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
            client.onShowCustomView(view, callback::onCustomViewHidden);
        }

        @Override
        public void onHideCustomView() {
            client.onHideCustomView();
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message,
            android.webkit.JsResult result) {
            return client.onJsAlert(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message,
            android.webkit.JsResult result) {
            return client.onJsConfirm(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
            android.webkit.JsPromptResult result) {
            return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult(result));
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage m) {
            return client.onConsoleMessage(new ConsoleMessage(m.message(), m.sourceId(), m.lineNumber()));
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
            android.webkit.GeolocationPermissions.Callback callback) {
            client.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
        }

        @Override
        public void onPermissionRequest(android.webkit.PermissionRequest request) {
            client.onPermissionRequest(new PermissionRequest(request));
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view,
            android.webkit.ValueCallback<Uri[]> filePathCallback,
            android.webkit.WebChromeClient.FileChooserParams params) {
            return client.onShowFileChooser(WebView.this, filePathCallback::onReceiveValue,
                new WebChromeClient.FileChooserParams() {
                    @Override
                    public int getMode() {
                        return params.getMode();
                    }

                    @Override
                    public String[] getAcceptTypes() {
                        return params.getAcceptTypes();
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return params.isCaptureEnabled();
                    }

                    @Override
                    public android.content.Intent createIntent() {
                        return params.createIntent();
                    }
                });
        }
    }
}
