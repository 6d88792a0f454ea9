package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * A cooperative (link) space the user belongs to: its id, name, member count as text, the
 * company it belongs to and the user's type in it ("0" a member). Parsed from the server's JSON
 * by field name and passed between screens as an intent extra.
 */
public class SpaceInfo implements Serializable {
    private String id;
    private String spaceName;
    private String count;
    private String eid;
    private String userType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getCount() {
        return count;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
