/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.extension;

public class ConsoleMessage {
    private final String message;
    private final String sourceId;
    private final int lineNumber;

    public ConsoleMessage(String message, String sourceId, int lineNumber) {
        this.message = message;
        this.sourceId = sourceId;
        this.lineNumber = lineNumber;
    }

    public String message() {
        return message;
    }

    public String sourceId() {
        return sourceId;
    }

    public int lineNumber() {
        return lineNumber;
    }
}
