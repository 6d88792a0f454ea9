/* JNI glue of BrowserDebugManagerExtensionHelper (what the JNI generator would write): there is no native kernel here, so nothing is bound. */
package com.heytap.webview.android_webview.browser_debug_manager;

import org.chromium.content_public.browser.WebContents;

/** The native side of the debug manager: there is no native kernel, so nothing is bound. */
final class BrowserDebugManagerExtensionHelperJni implements BrowserDebugManagerExtensionHelper.Natives {
    private static final BrowserDebugManagerExtensionHelperJni INSTANCE = new BrowserDebugManagerExtensionHelperJni();

    static BrowserDebugManagerExtensionHelper.Natives get() {
        return INSTANCE;
    }

    @Override
    public BrowserDebugManagerExtensionHelper setClient(WebContents webContents,
        BrowserDebugManagerExtensionClient client) {
        return null;
    }

    @Override
    public void initForWebContents(WebContents webContents) {
    }
}
