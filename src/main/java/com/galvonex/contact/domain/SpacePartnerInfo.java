package com.galvonex.contact.domain;

/**
 * A partner company of a cooperative (link) space: its name, member count as text, the space it
 * belongs to and its company id. Parsed from the server's JSON by field name.
 */
public class SpacePartnerInfo {
    private String name;
    private String count;
    private String spaceId;
    private String eid;

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getEid() {
        return eid;
    }
}
