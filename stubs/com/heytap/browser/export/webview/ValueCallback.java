/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

/** A platform value callback under the kernel's name. */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
