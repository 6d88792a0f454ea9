/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.heytap.browser.export.extension.ObSdk;

import java.io.Closeable;
import java.io.IOException;

public final class SdkUtils {
    private SdkUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static void close(String tag, Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c == null) {
                continue;
            }
            try {
                c.close();
            } catch (IOException e) {
                Log.w(tag, "close failed: " + e.getMessage());
            }
        }
    }

    public static boolean isMainProcess() {
        Context context = ObSdk.getContext();
        return context == null || context.getPackageName().equals(Application.getProcessName());
    }
}
