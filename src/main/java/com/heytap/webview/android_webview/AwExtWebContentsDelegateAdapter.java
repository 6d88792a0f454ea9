/*
 * Passes engine callbacks about browser controls, navigation entries, video orientation and
 * prerendering on to two optional targets: an extension contents client and the extension contents
 * object. Control-size queries and entry callbacks go to the client set through
 * setExtContentsClient. While that client is null they fall back to defaults: false, 0, or true
 * for entry offsets. Video and URL updates go to the contents object given at construction. The
 * client can be set at any time after construction, so each forwarding method checks for null when
 * it is called.
 */
package com.heytap.webview.android_webview;

import android.content.Context;
import android.view.View;

import org.chromium.android_webview.AwContentsClient;
import org.chromium.android_webview.AwSettings;
import org.chromium.android_webview.AwWebContentsDelegateAdapter;
import org.chromium.base.Log;

public class AwExtWebContentsDelegateAdapter extends AwWebContentsDelegateAdapter {

    private static final String TAG = "AwExtWebContentsDelegateAdapter";

    /**
     * Stays null until setExtContentsClient runs, so each method that reads it checks for null
     * first.
     */
    private AwExtContentsClient mExtContentsClient;
    /**
     * Same object the superclass receives; only the video-orientation and URL updates use it.
     */
    private AwExtContents mAwExtContents;

    public AwExtWebContentsDelegateAdapter(AwExtContents awExtContents,
            AwContentsClient contentsClient, AwSettings settings, Context context,
            View containerView) {
        super(awExtContents, contentsClient, settings, context, containerView);

        mAwExtContents = awExtContents;
    }

    @Override
    public boolean controlsResizeView() {
        return mExtContentsClient != null ? mExtContentsClient.controlsResizeView() : false;
    }

    @Override
    public int getTopControlsHeight() {
        return mExtContentsClient != null ? mExtContentsClient.getTopControlsHeight() : 0;
    }

    @Override
    public int getTopControlsMinHeight() {
        return mExtContentsClient != null ? mExtContentsClient.getTopControlsMinHeight() : 0;
    }

    @Override
    public boolean bottomControlsResizeView() {
        return mExtContentsClient != null ? mExtContentsClient.bottomControlsResizeView() : false;
    }

    @Override
    public int getBottomControlsHeight() {
        return mExtContentsClient != null ? mExtContentsClient.getBottomControlsHeight() : 0;
    }

    @Override
    public int getBottomControlsMinHeight() {
        return mExtContentsClient != null ? mExtContentsClient.getBottomControlsMinHeight() : 0;
    }

    // Full control height when the controls resize the view, otherwise only the min height.
    public int getControlsShrinkBlinkSize() {
        int topSize = controlsResizeView() ? getTopControlsHeight() : getTopControlsMinHeight();
        int bottomSize = bottomControlsResizeView()
                ? getBottomControlsHeight() : getBottomControlsMinHeight();
        // If top controls resize with height 56 and bottom controls do not, with min height 10,
        // the result is 56 + 10 = 66; with no client set it is 0.
        return topSize + bottomSize;
    }

    @Override
    public void portraitVideoInSameLayer(boolean isPortraitVideo) {
        if (mAwExtContents != null) {
            mAwExtContents.setVideoPortrait(isPortraitVideo);
        }
    }

    @Override
    public void updateWebViewUrl(String url) {
        if (mAwExtContents != null) {
            mAwExtContents.updateWebViewUrl(url);
        }
    }

    @Override
    public void insertInnerEntry(String url, String virtualUrl, String originalUrl, int transtion,
            int httpStatusCode, boolean mainFrame, int[] sslError, int[] bodyErrorCode,
            boolean isRedirect) {
        // Without a client the entry is dropped silently.
        if (mExtContentsClient != null) {
            mExtContentsClient.insertInnerEntry(url, virtualUrl, originalUrl, transtion,
                    httpStatusCode, mainFrame, sslError, bodyErrorCode, isRedirect);
        }
    }

    @Override
    public boolean onGoToEntryOffset(int offset) {
        // Defaults to true when no client is set, unlike the other boolean callbacks here, which
        // default to false.
        return mExtContentsClient != null ? mExtContentsClient.onGoToEntryOffset(offset) : true;
    }

    @Override
    public boolean onPrerenderFinish(String url) {
        // Logs the URL either way, and returns false after a warning if no client is set.
        if(mExtContentsClient != null) {
            Log.d(TAG, "onPrerenderFinish url:" + url);
            return mExtContentsClient.onPrerenderFinish(url);
        } else {
            Log.w(TAG, "client is null, onPrerenderFinish url:" + url);
        }
        return false;
    }

    /**
     * Returns this so the call can be chained after construction; passing null brings back the
     * default answers.
     */
    public AwExtWebContentsDelegateAdapter setExtContentsClient(
            AwExtContentsClient contentsClient) {
        mExtContentsClient = contentsClient;

        return this;
    }
}
