package com.galvonex.meeting.common.banner;

import com.alnedex.im.router.zoom.module.common.banner.AbsBanner;
import com.alnedex.im.router.zoom.module.common.list.AbsMeetingItem;

import java.util.List;

/**
 * The banner for several meetings in progress at once; MeetingListActivity lists them.
 */
public class MultiMeetingBanner extends AbsBanner {
    private final List<AbsMeetingItem> meetingItems;

    public MultiMeetingBanner(List<AbsMeetingItem> meetingItems) {
        this.meetingItems = meetingItems;
    }

    public List<AbsMeetingItem> getMeetingItems() {
        return meetingItems;
    }

    /**
     * Several meetings are shown, so there is no single room.
     */
    @Override
    public String getRoomId() {
        return null;
    }
}
