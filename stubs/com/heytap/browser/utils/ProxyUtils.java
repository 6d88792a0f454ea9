/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ProxyUtils {
    private ProxyUtils() {
    }

    /** Calls a static kernel method; null when there is none or it fails. */
    public static Object invokeStaticMethod(String tag, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(null, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.w(tag, "invoke " + method.getName() + " failed: " + e.getMessage());
            return null;
        }
    }
}
