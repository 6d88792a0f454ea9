package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

/**
 * The local video a page plays.
 */
public class VideoPlayData {
    public String localId;
}
