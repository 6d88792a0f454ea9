/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

/** The page settings: those of the underlying android.webkit WebView. */
public class WebSettings {
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public static String getDefaultUserAgent(android.content.Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public void setJavaScriptEnabled(boolean flag) {
        s.setJavaScriptEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        s.setDomStorageEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        s.setDatabaseEnabled(flag);
    }

    public void setUserAgentString(String ua) {
        s.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return s.getUserAgentString();
    }

    public void setUseWideViewPort(boolean use) {
        s.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        s.setLoadWithOverviewMode(overview);
    }

    public void setTextZoom(int textZoom) {
        s.setTextZoom(textZoom);
    }

    public void setSupportZoom(boolean support) {
        s.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        s.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        s.setDisplayZoomControls(enabled);
    }

    /** Passwords are never saved by the platform WebView (API 18+); kept for the callers. */
    public void setSavePassword(boolean save) {
    }

    public void setMixedContentMode(int mode) {
        s.setMixedContentMode(mode);
    }

    public void setMinimumLogicalFontSize(int size) {
        s.setMinimumLogicalFontSize(size);
    }

    public void setMinimumFontSize(int size) {
        s.setMinimumFontSize(size);
    }

    public void setDefaultFontSize(int size) {
        s.setDefaultFontSize(size);
    }

    public void setDefaultFixedFontSize(int size) {
        s.setDefaultFixedFontSize(size);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        s.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setGeolocationEnabled(boolean flag) {
        s.setGeolocationEnabled(flag);
    }

    /** The platform WebView keeps its own geolocation database (API 24+). */
    public void setGeolocationDatabasePath(String path) {
    }

    public void setCacheMode(int mode) {
        s.setCacheMode(mode);
    }

    public void setAllowFileAccess(boolean allow) {
        s.setAllowFileAccess(allow);
    }

    @SuppressWarnings("deprecation")
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        s.setAllowFileAccessFromFileURLs(allow);
    }

    @SuppressWarnings("deprecation")
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        s.setAllowUniversalAccessFromFileURLs(allow);
    }
}
