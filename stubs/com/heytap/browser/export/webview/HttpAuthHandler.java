/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

public class HttpAuthHandler {
    private final android.webkit.HttpAuthHandler handler;

    HttpAuthHandler(android.webkit.HttpAuthHandler handler) {
        this.handler = handler;
    }

    public void proceed(String username, String password) {
        handler.proceed(username, password);
    }

    public void cancel() {
        handler.cancel();
    }

    public boolean useHttpAuthUsernamePassword() {
        return handler.useHttpAuthUsernamePassword();
    }
}
