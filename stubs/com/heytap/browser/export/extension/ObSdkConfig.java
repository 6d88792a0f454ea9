/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.export.extension;

/** Kernel settings, kept for a kernel that never starts here. */
public final class ObSdkConfig {
    private static boolean debug;
    private static String kernelConfig;
    private static boolean foreground;

    private ObSdkConfig() {
    }

    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setKernelConfig(String config) {
        kernelConfig = config;
    }

    /** Kernel dex paths from the configuration: none. */
    public static String[] getDexPaths() {
        return null;
    }

    public static void onBrowserForeground() {
        foreground = true;
    }

    public static void onBrowserBackground() {
        foreground = false;
    }
}
