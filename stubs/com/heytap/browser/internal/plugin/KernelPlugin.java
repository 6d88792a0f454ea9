/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.internal.plugin;

import android.app.Application;

/** A part installed when the kernel starts. */
public interface KernelPlugin {
    boolean plugin(Application application, boolean isMainProc, boolean logEnabled);
}
