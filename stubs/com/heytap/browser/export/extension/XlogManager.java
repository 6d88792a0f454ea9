/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.export.extension;

/** The kernel's log routing; kept, though no kernel writes logs here. */
public final class XlogManager {
    private static final XlogManager INSTANCE = new XlogManager();
    private ILogHook logHook;
    private long writeFunctor;

    public static XlogManager getInstance() {
        return INSTANCE;
    }

    public void setLogHook(ILogHook hook) {
        logHook = hook;
    }

    public void setXlogWriteFunctor(long functor) {
        writeFunctor = functor;
    }
}
