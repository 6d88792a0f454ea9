/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.internal.interfaces;

import com.heytap.browser.export.webview.ValueCallback;
import com.heytap.browser.export.webview.WebView;

public interface ICookieManager {
    boolean acceptCookie();

    boolean acceptThirdPartyCookies(WebView webView);

    void flush();

    String getCookie(String url);

    String getCookie(String url, boolean privateBrowsing);

    boolean hasCookies();

    boolean hasCookies(boolean privateBrowsing);

    void removeAllCookie();

    void removeAllCookies(ValueCallback<Boolean> callback);

    void removeAllCookiesForUrl(String url, ValueCallback<Boolean> callback);

    void removeExpiredCookie();

    void removeSessionCookie();

    void removeSessionCookies(ValueCallback<Boolean> callback);

    void setAcceptCookie(boolean accept);

    void setAcceptThirdPartyCookies(WebView webView, boolean accept);

    void setCookie(String url, String value);

    void setCookie(String url, String value, ValueCallback<Boolean> callback);
}
