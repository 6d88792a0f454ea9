/*
 * Holds a user's openId and eid. The two-argument constructor maps the literal text "null" to ""
 * for either field and strips the external suffix from openId, while the setters store values
 * unchanged.
 */
package com.galvonex.cooperation.present;

import java.io.Serializable;

public class ComOpenIdAndEid implements Serializable {
    private String openId;
    private String eid;

    public ComOpenIdAndEid() {
    }

    public ComOpenIdAndEid(String openId, String eid) {
        if ("null".equals(openId)) {
            this.openId = "";
        } else {
            this.openId = openId;
        }
        // Runs after the "null" check, so "null" ends up as "", and a null openId stays null
        // because stripExtSuffix returns null unchanged.
        this.openId = EcoUtils.stripExtSuffix(this.openId);

        if ("null".equals(eid)) {
            this.eid = "";
        } else {
            this.eid = eid;
        }
    }

    public String getEid() {
        return eid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
