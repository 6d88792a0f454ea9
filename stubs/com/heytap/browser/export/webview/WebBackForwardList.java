/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

/** A copy of a WebView's history: the platform WebView's list. */
public class WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    public int getSize() {
        return list == null ? 0 : list.getSize();
    }

    public int getCurrentIndex() {
        return list == null ? -1 : list.getCurrentIndex();
    }

    public WebHistoryItem getCurrentItem() {
        android.webkit.WebHistoryItem item = list == null ? null : list.getCurrentItem();
        return item == null ? null : new WebHistoryItem(item);
    }

    public WebHistoryItem getItemAtIndex(int index) {
        android.webkit.WebHistoryItem item = list == null ? null : list.getItemAtIndex(index);
        return item == null ? null : new WebHistoryItem(item);
    }
}
