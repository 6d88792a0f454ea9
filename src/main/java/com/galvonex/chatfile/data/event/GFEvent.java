package com.galvonex.chatfile.data.event;

/**
 * Event bus message between the group file tabs. notifyType 100: a media-tab change, the common
 * file tab reloads its root; 101: a common-file-tab removal, the media tab reloads; 102: a list
 * result arrived, the host's bottom toolbar refreshes.
 */
public class GFEvent {

    public final int notifyType;

    public GFEvent(int notifyType) {
        this.notifyType = notifyType;
    }
}
