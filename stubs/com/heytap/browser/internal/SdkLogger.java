/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.internal;

import android.util.Log;

public final class SdkLogger {
    private SdkLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
