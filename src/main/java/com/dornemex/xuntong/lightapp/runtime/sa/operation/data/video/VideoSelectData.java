package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

/**
 * How a page picks videos: at most maxCount (1 when not positive), between miniDuration and
 * maxDuration long.
 */
public class VideoSelectData {
    public int maxCount;
    public int maxDuration;
    public int miniDuration;
}
