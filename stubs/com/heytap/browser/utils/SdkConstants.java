/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.utils;

public final class SdkConstants {
    /** The kernel's dex files, under the share path. */
    public static final String[] KERNEL_DEXS = {"kernel.dex"};

    private SdkConstants() {
    }
}
