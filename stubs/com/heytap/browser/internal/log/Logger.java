/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.internal.log;

/** Where the kernel's own log calls go. */
public final class Logger {
    private static final Logger INSTANCE = new Logger();
    private ILogProxy proxy;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void setXlogHookSettings(ILogProxy logProxy) {
        proxy = logProxy;
    }
}
