/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

/** The kernel's cookie store: the android.webkit one. */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager cookies() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        cookies().setAcceptCookie(accept);
    }

    public boolean acceptCookie() {
        return cookies().acceptCookie();
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        cookies().setAcceptThirdPartyCookies(webView.getAndroidWebView(), accept);
    }

    public void setCookie(String url, String value) {
        cookies().setCookie(url, value);
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        cookies().setCookie(url, value, callback == null ? null : callback::onReceiveValue);
    }

    public String getCookie(String url) {
        return cookies().getCookie(url);
    }

    public boolean hasCookies() {
        return cookies().hasCookies();
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        cookies().removeAllCookies(callback == null ? null : callback::onReceiveValue);
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        cookies().removeSessionCookies(callback == null ? null : callback::onReceiveValue);
    }

    public void flush() {
        cookies().flush();
    }
}
