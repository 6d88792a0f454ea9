package com.alnedex.im.router.zoom.module.common.init.biz;

import com.alnedex.im.router.zoom.module.common.banner.AbsBanner;
import com.alnedex.im.router.zoom.module.common.list.AbsMeetingItem;

import java.util.List;

/**
 * A source of meetings in progress of one kind (type), asked for the current state on each
 * refresh of the meeting banner and list.
 */
public interface ITip {

    int getType();

    /**
     * @return the current state, or null when it could not be had
     */
    Tip getTip();

    /**
     * One answer of a source: whether asking failed, and the meetings found with the banner for
     * them.
     */
    class Tip {
        private final boolean error;
        private final AbsBanner meetingBanner;
        private final List<AbsMeetingItem> absMeetingItems;

        public Tip(boolean error, AbsBanner meetingBanner, List<AbsMeetingItem> absMeetingItems) {
            this.error = error;
            this.meetingBanner = meetingBanner;
            this.absMeetingItems = absMeetingItems;
        }

        public boolean isError() {
            return error;
        }

        /** True when no meeting is in progress. */
        public boolean isEmpty() {
            return absMeetingItems == null || absMeetingItems.isEmpty();
        }

        public AbsBanner getMeetingBanner() {
            return meetingBanner;
        }

        public List<AbsMeetingItem> getAbsMeetingItems() {
            return absMeetingItems;
        }
    }
}
