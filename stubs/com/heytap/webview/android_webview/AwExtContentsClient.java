/* Stand-in for the Chromium-based WebView kernel internals (no kernel here: nothing is bound to native code). */
package com.heytap.webview.android_webview;

/** The HeyTap kernel's extra page callbacks. */
public interface AwExtContentsClient {
    boolean controlsResizeView();

    int getTopControlsHeight();

    int getTopControlsMinHeight();

    boolean bottomControlsResizeView();

    int getBottomControlsHeight();

    int getBottomControlsMinHeight();

    void insertInnerEntry(String url, String virtualUrl, String originalUrl, int transition, int httpStatusCode,
        boolean mainFrame, int[] sslError, int[] bodyErrorCode, boolean isRedirect);

    boolean onGoToEntryOffset(int offset);

    boolean onPrerenderFinish(String url);
}
