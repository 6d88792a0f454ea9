/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.export.extension.proxy;

/** Extra request headers of the kernel; there is no kernel here, so they are only kept. */
public final class ExHeaderManagerProxy {
    private static boolean enabled;
    private static String lists;

    private ExHeaderManagerProxy() {
    }

    public static void setExHeaderEnable(boolean enable) {
        enabled = enable;
    }

    public static void setExHeaderLists(String json) {
        lists = json;
    }

    public static void clearExHeaderLists() {
        lists = null;
    }
}
