/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.export.extension;

import com.heytap.browser.export.webview.WebView;

public interface StartupCallback {
    void onSuccess();

    void onFailure();

    void onStartSwitchWebView();

    void onSwitchWebViewFinish(WebView webView);
}
