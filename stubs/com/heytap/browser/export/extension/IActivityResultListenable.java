/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.export.extension;

/** A host that can start an activity for a result (file choosers). */
public interface IActivityResultListenable {
}
