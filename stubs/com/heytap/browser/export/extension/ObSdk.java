/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.export.extension;

import android.content.Context;

import java.util.Map;

/** Kernel start-up. The kernel is not on this device: start-up always fails. */
public final class ObSdk {
    public static final int INIT_NONE = 0;
    public static final int INIT_FAILED = -1;

    private static Context context;
    private static int initStatus = INIT_NONE;

    private ObSdk() {
    }

    public static void initKernelEnvironment(Context appContext, StartupCallback callback, Map<String, Object> params) {
        context = appContext.getApplicationContext();
        initStatus = INIT_FAILED;
        if (callback != null) {
            callback.onFailure();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static int getInitStatus() {
        return initStatus;
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean canUseObWebview() {
        return false;
    }

    public static boolean isAllAsClient() {
        return false;
    }

    public static String getCoreVersion() {
        return "";
    }

    public static String getSdkVersion() {
        return "";
    }
}
