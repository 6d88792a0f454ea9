/* Stand-in for the Chromium-based WebView kernel internals (no kernel here: nothing is bound to native code). */
package com.heytap.webview.android_webview;

import org.chromium.android_webview.AwContents;

/** The HeyTap kernel's page. */
public class AwExtContents extends AwContents {
    private boolean videoPortrait;
    private String webViewUrl;

    public void setVideoPortrait(boolean portrait) {
        videoPortrait = portrait;
    }

    public void updateWebViewUrl(String url) {
        webViewUrl = url;
    }
}
