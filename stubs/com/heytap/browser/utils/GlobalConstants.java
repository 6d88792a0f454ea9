/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.utils;

import com.heytap.browser.export.extension.ObSdk;

import java.io.File;

public final class GlobalConstants {
    public static String VALUE_APP_LOG_PATH = "";
    public static String VALUE_KERNEL_LOG_PATH = "";

    private GlobalConstants() {
    }

    /** Log folders under the app's files folder. */
    public static void initKernelLogPath() {
        if (ObSdk.getContext() == null) {
            return;
        }
        File base = ObSdk.getContext().getFilesDir();
        VALUE_APP_LOG_PATH = new File(base, "xlog/app").getAbsolutePath();
        VALUE_KERNEL_LOG_PATH = new File(base, "xlog/kernel").getAbsolutePath();
    }
}
