/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();

    /** A request seen by the android.webkit WebView. */
    static WebResourceRequest of(android.webkit.WebResourceRequest r) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return r.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return r.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return r.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return r.hasGesture();
            }

            @Override
            public String getMethod() {
                return r.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return r.getRequestHeaders();
            }
        };
    }
}
