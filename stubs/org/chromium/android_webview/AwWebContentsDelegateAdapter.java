/* Stand-in for the Chromium-based WebView kernel internals (no kernel here: nothing is bound to native code). */
package org.chromium.android_webview;

import android.content.Context;
import android.view.View;

/** The kernel's page delegate; the defaults: no browser controls, navigation allowed. */
public class AwWebContentsDelegateAdapter {
    protected final AwContents awContents;
    protected final AwContentsClient contentsClient;
    protected final Context context;
    protected final View containerView;

    public AwWebContentsDelegateAdapter(AwContents awContents, AwContentsClient contentsClient, AwSettings settings,
        Context context, View containerView) {
        this.awContents = awContents;
        this.contentsClient = contentsClient;
        this.context = context;
        this.containerView = containerView;
    }

    public boolean controlsResizeView() {
        return false;
    }

    public int getTopControlsHeight() {
        return 0;
    }

    public int getTopControlsMinHeight() {
        return 0;
    }

    public boolean bottomControlsResizeView() {
        return false;
    }

    public int getBottomControlsHeight() {
        return 0;
    }

    public int getBottomControlsMinHeight() {
        return 0;
    }

    public void portraitVideoInSameLayer(boolean isPortraitVideo) {
    }

    public void updateWebViewUrl(String url) {
    }

    public void insertInnerEntry(String url, String virtualUrl, String originalUrl, int transition,
        int httpStatusCode, boolean mainFrame, int[] sslError, int[] bodyErrorCode, boolean isRedirect) {
    }

    public boolean onGoToEntryOffset(int offset) {
        return true;
    }

    public boolean onPrerenderFinish(String url) {
        return false;
    }
}
