package com.alnedex.im.router.zoom.module.common.banner;

/**
 * No meeting in progress: the banner is hidden.
 */
public class EmptyMeetingBanner extends AbsBanner {

    @Override
    public String getRoomId() {
        return null;
    }
}
