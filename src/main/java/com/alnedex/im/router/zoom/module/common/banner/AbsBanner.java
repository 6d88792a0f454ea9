package com.alnedex.im.router.zoom.module.common.banner;

/**
 * The banner over the conversation list telling of meetings in progress; posted on the bus.
 */
public abstract class AbsBanner {

    /** The room of the meeting shown, or null. */
    public abstract String getRoomId();
}
