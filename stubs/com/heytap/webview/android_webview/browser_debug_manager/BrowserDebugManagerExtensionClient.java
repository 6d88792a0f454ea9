/* Stand-in for the Chromium-based WebView kernel internals (no kernel here: nothing is bound to native code). */
package com.heytap.webview.android_webview.browser_debug_manager;

/** The host's side of the kernel debug manager (xlog files). */
public interface BrowserDebugManagerExtensionClient {
    void deleteXlogFile();

    void uploadXlogFile();

    String getXlogUploadFileLocation();
}
