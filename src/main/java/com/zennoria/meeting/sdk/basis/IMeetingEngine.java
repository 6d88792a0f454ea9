package com.zennoria.meeting.sdk.basis;

import android.view.View;

/**
 * The media engine a meeting runs on: the video streams shown in views, the local video's camera,
 * beauty filter and frame rate, and the volume of each stream.
 */
public interface IMeetingEngine {

    boolean isBeautyEnabled();

    /**
     * The beauty parameters last set, null when none were set.
     */
    BeautyParams getBeautyParams();

    void setBeauty(boolean enabled, BeautyParams beautyParams);

    int getFrameRate();

    void setFrameRate(int frameRate);

    /**
     * Turns the local video to the other camera.
     */
    void switchCamera();

    /**
     * Renders the video of this engine uid into the view.
     *
     * @param streamType 1 the full-size stream, 2 the small one
     * @param isSelf     whether the uid is the local user's (the camera preview)
     */
    void setupVideo(View view, String uid, int streamType, boolean isSelf);

    /**
     * Renders the shared stream of this remote engine uid into the view.
     *
     * @param streamType 1 the full-size stream, 2 the small one
     * @param fit        whether the stream is fitted whole into the view
     */
    void setupRemoteVideo(View view, String uid, int streamType, boolean fit);

    /**
     * Stops rendering the video of this engine uid (into the view, or wherever it is shown when null).
     */
    void stopVideo(View view, String uid, boolean isSelf);

    /**
     * The video of this engine uid was turned on or off (its camera status).
     */
    void updateVideoState(String uid, int state);

    /**
     * The volume this engine uid is played with.
     */
    void adjustVolume(String uid, int volume);
}
