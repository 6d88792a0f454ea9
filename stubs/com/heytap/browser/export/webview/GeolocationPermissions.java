/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
