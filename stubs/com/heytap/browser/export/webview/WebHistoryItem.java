/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

/** One entry of a WebView's history: the platform WebView's item. */
public class WebHistoryItem {
    private final android.webkit.WebHistoryItem item;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.item = item;
    }

    public String getUrl() {
        return item.getUrl();
    }

    public String getOriginalUrl() {
        return item.getOriginalUrl();
    }

    public String getTitle() {
        return item.getTitle();
    }
}
