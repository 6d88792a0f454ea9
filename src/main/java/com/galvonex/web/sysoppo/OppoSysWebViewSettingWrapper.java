/*
 * Implements IWebViewSetting for the Heytap kernel WebView in the same shape as the platform
 * wrapper, but with kernel WebSettings, CookieManager and WebView types. The constructor caches
 * the view's settings and turns on the kernel's video component through its extension object
 * before any other call. Setting calls go to the cached WebSettings, view-level calls go to the
 * view, and cookie reads and the debugging switch go to kernel statics. Downloads are forwarded
 * through dispatchDownload, which adds the view's original URL.
 */
package com.galvonex.web.sysoppo;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.heytap.browser.export.webview.CookieManager;
import com.heytap.browser.export.webview.WebSettings;
import com.heytap.browser.export.webview.WebView;
import com.galvonex.web.view.IWebViewDownloadListener;
import com.galvonex.web.view.IWebViewSetting;
import com.galvonex.web.view.WebLongClickListener;

public class OppoSysWebViewSettingWrapper implements IWebViewSetting {

    /**
     * The kernel view, kept for listeners, bridges, background and the original URL read on each
     * download.
     */
    private WebView webView;
    private WebSettings webSettings;

    public OppoSysWebViewSettingWrapper(WebView webView) {
        this.webView = webView;
        // Read once here; later setters change this settings object rather than a freshly fetched
        // one.
        this.webSettings = webView.getSettings();

        // Runs for every wrapper built, so constructing a wrapper by itself changes the view's
        // video component state.
        webView.getWebViewExtension().setVideoComponentState(true);
    }

    @Override
    public void setLongClickListener(boolean enable, WebLongClickListener longClickListener) {

        // Passing false clears the long-click listener by installing null, and the given listener
        // is then unused.
        if (enable) {
            webView.setOnLongClickListener(longClickListener);
        } else {
            webView.setOnLongClickListener(null);
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setTouchListener(boolean enable, View.OnTouchListener listener) {
        // Same rule for touch: false installs null. On OppoSysWebView this also clears the
        // listener that its dispatchTouchEvent forwards to.
        if (enable) {
            webView.setOnTouchListener(listener);
        } else {
            webView.setOnTouchListener(null);
        }
    }

    @Override
    public void applyDefaultSettings() {
        // Resets only the layout algorithm and leaves the other settings as they were.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    private void dispatchDownload(IWebViewDownloadListener listener, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The sixth argument is the view's original URL at the time the download begins.
        listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength, webView.getOriginalUrl());
    }

    @Override
    public void setDownloadListener(IWebViewDownloadListener listener) {
        if (listener == null) {
            // A null listener unregisters the kernel download listener instead of wrapping null.
            webView.setDownloadListener(null);
        } else {
            // The lambda captures the listener given in this call; a later call replaces the whole
            // kernel listener.
            webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
                dispatchDownload(listener, url, userAgent, contentDisposition, mimeType, contentLength);
            });
        }
    }

    @Override
    public String getCookie(String url) {
        // Reads from the kernel's CookieManager singleton rather than the platform android.webkit
        // one.
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public String getUserAgentString() {
        return webSettings.getUserAgentString();
    }

    @Override
    public void removeJavascriptInterface(String name) {
        // Takes out a bridge registered by addJavascriptInterface under the same name.
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        webSettings.setAllowFileAccess(allow);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        webSettings.setAllowFileAccessFromFileURLs(allow);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        // When true, scripts in file URLs may reach content from any origin, the widest of the
        // three file-access switches.
        webSettings.setAllowUniversalAccessFromFileURLs(allow);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setAppCacheEnabled(boolean allow) {
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setAppCacheMaxSize(long size) {
    }


    @Override
    @SuppressWarnings("deprecation")
    public void setAppCachePath(String appCachePath) {
    }

    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        webSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setCacheMode(int cacheMode) {
        webSettings.setCacheMode(cacheMode);
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        webSettings.setDatabaseEnabled(enabled);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        webSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        webSettings.setDefaultFontSize(size);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        webSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        webSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        webSettings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        webSettings.setGeolocationEnabled(flag);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        webSettings.setJavaScriptEnabled(flag);

    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        webSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        webSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setMinimumFontSize(int size) {
        webSettings.setMinimumFontSize(size);
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        webSettings.setMinimumLogicalFontSize(size);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setMixedContentMode(int mode) {
        // RequiresApi limits callers to Lollipop and later, as in the platform wrapper.
        webSettings.setMixedContentMode(mode);
    }

    @Override
    public void setSavePassword(boolean save) {
        webSettings.setSavePassword(save);
    }

    @Override
    public void setSupportZoom(boolean support) {
        webSettings.setSupportZoom(support);
    }

    @Override
    public void setTextZoom(int textZoom) {
        webSettings.setTextZoom(textZoom);
    }


    @Override
    public void setUseWideViewPort(boolean use) {
        webSettings.setUseWideViewPort(use);
    }

    @Override
    public void setUserAgentString(String ua) {
        webSettings.setUserAgentString(ua);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enable) {
        // A static call on the kernel WebView class, so its effect is not limited to the wrapped
        // view.
        WebView.setWebContentsDebuggingEnabled(enable);
    }

}
