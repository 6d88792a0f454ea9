/* Stand-in for the Chromium-based WebView kernel internals (no kernel here: nothing is bound to native code). */
package org.chromium.android_webview;

/** The kernel's page settings. */
public class AwSettings {
}
