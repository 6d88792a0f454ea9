package com.dornemex.eas.eclite.model;

import com.galvonex.cooperation.present.ComUserIds;

/**
 * One member of a group as ParticipantCacheItem keeps it.
 */
public class ParticipantInfo {

    private String groupId;
    private String personId;
    private String openId;
    private String eid;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    /**
     * The member's ids (person id, open id, eid) to look the person up with.
     */
    public ComUserIds getComUserIds() {
        return new ComUserIds(personId, openId, eid);
    }
}
