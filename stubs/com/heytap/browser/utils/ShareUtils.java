/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.utils;

import android.content.Context;

public final class ShareUtils {
    private ShareUtils() {
    }

    /** Whether this app uses a kernel shared by another app: no kernel is shared here. */
    public static boolean isClientApp(Context context) {
        return false;
    }
}
