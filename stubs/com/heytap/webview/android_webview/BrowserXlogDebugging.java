/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.webview.android_webview;

public final class BrowserXlogDebugging {
    private static boolean xlogDebugging;

    private BrowserXlogDebugging() {
    }

    public static void setXlogDebugging(boolean enabled) {
        xlogDebugging = enabled;
    }

    public static void setWebContentsDebuggingEnabledUnconditionally(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
