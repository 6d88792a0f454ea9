package com.oplus.ortc.meeting.bean;

import java.util.List;

/**
 * Payload telling the gallery pages their new members: one list per page, and the page it is for.
 */
public class NotifyAnchorData {
    public List<List<UserInfoPeerData>> list;
    public int position;

    public NotifyAnchorData(List<List<UserInfoPeerData>> list) {
        this.list = list;
    }
}
