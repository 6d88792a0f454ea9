/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

public class RenderProcessGoneDetail {
    private final boolean crashed;
    private final int priorityAtExit;

    public RenderProcessGoneDetail(boolean crashed, int priorityAtExit) {
        this.crashed = crashed;
        this.priorityAtExit = priorityAtExit;
    }

    public boolean didCrash() {
        return crashed;
    }

    public int rendererPriorityAtExit() {
        return priorityAtExit;
    }
}
