/*
 * Adapts the platform android.webkit WebView to the IWebViewSetting interface, so callers can
 * configure it without touching WebView types. The constructor fetches the WebSettings object
 * once, and every later settings call goes to that cached instance. View-level calls such as
 * listeners, JavaScript bridges and background color go to the WebView itself. Cookie reads and
 * the debugging switch go to process-wide statics rather than to this view.
 */
package com.galvonex.web.sys;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.galvonex.web.view.IWebViewDownloadListener;
import com.galvonex.web.view.IWebViewSetting;
import com.galvonex.web.view.WebLongClickListener;

public class SysWebViewSettingWrapper implements IWebViewSetting {

    /**
     * The view whose listeners, bridges and background this wrapper changes; it is assigned only
     * in the constructor.
     */
    private WebView webView;
    /**
     * Taken from webView.getSettings() at construction, so every setter below acts on this one
     * settings object of the wrapped view.
     */
    private WebSettings webSettings;

    public SysWebViewSettingWrapper(WebView webView) {
        this.webView = webView;
        this.webSettings = webView.getSettings();
    }

    @Override
    public void setLongClickListener(boolean enable, WebLongClickListener longClickListener) {

        // A false flag clears any earlier long-click listener by setting null, so the listener
        // argument is ignored in that case.
        if (enable) {
            webView.setOnLongClickListener(longClickListener);
        } else {
            webView.setOnLongClickListener(null);
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        // The object is exposed to page scripts under the given name; removeJavascriptInterface
        // with the same name takes it out again.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setTouchListener(boolean enable, View.OnTouchListener listener) {
        // Same rule as the long-click case: disabling installs null and drops the passed listener.
        if (enable) {
            webView.setOnTouchListener(listener);
        } else {
            webView.setOnTouchListener(null);
        }
    }

    @Override
    public void applyDefaultSettings() {
        // Only the layout algorithm is reset here; every other setting keeps whatever value was
        // set earlier.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    @Override
    public void setDownloadListener(IWebViewDownloadListener listener) {
        // A null listener unregisters downloads instead of wrapping null, so no adapter is left
        // calling into a missing listener.
        if (listener == null) {
            webView.setDownloadListener(null);
        } else {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    // Adds a sixth argument the platform callback lacks: the view's original URL,
                    // read at the moment the download starts rather than when the listener was
                    // set.
                    listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength, webView.getOriginalUrl());
                }
            });
        }
    }

    @Override
    public String getCookie(String url) {
        // Reads from the process-wide CookieManager, so the result reflects cookies shared by
        // every WebView in the app, not just this one.
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public String getUserAgentString() {
        return webSettings.getUserAgentString();
    }

    @Override
    public void removeJavascriptInterface(String name) {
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
        // When true, scripts loaded from file URLs may read content from any origin, which makes
        // it the widest of the three file-access switches.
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
        // Guarded by RequiresApi because WebSettings.setMixedContentMode exists only from
        // Lollipop; callers on older releases must not reach it.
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
        // This is a static call, so it turns content debugging on or off for every WebView in the
        // process, not only the wrapped one.
        WebView.setWebContentsDebuggingEnabled(enable);
    }

}
