package com.zennoria.meeting.sdk.basis;

/**
 * Statistics of one video stream as the engine reports them, as one text.
 */
public class VideoStats {

    private String info;

    /**
     * The statistics as shown in the debug view.
     */
    public String getInfo() {
        return info;
    }
}
