/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.internal.interfaces;

/** The kernel's implementation object behind a proxy. */
public interface ICookieSyncManager {
}
