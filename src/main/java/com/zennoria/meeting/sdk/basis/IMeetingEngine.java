package com.zennoria.meeting.sdk.basis;

/**
 * The media engine a meeting runs on: the local video's beauty filter and frame rate.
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
}
