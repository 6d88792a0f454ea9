package com.dornemex.eas.eclite.model;

/**
 * A person known to the current user outside their own company: an id of the local store, or the
 * open id and eid (company) the server knows them by.
 */
public class RelatedPerson {
    /** Row id of the local store. */
    public long _id;
    public String personId;
    public String eid;
    public String openId;
    public int state;
    public int priority;

    public RelatedPerson() {
    }

    public RelatedPerson(String eid, String openId) {
        this.eid = eid;
        this.openId = openId;
    }

    /**
     * True when the person can be looked up by open id and eid.
     */
    public boolean haveOpenIdAndEid() {
        return openId != null && !openId.isEmpty() && eid != null && !eid.isEmpty();
    }
}
