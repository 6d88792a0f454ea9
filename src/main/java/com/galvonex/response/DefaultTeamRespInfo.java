/*
 * Holds the eid that parse reads from the reply object.
 */
package com.galvonex.response;

import org.json.JSONObject;

/**
 * The team that CreateDefaultTeamRequestNew created.
 */
public class DefaultTeamRespInfo {
    private String eid;

    public String getEid() {
        return eid;
    }

    public static DefaultTeamRespInfo parse(JSONObject json) {
        DefaultTeamRespInfo info = new DefaultTeamRespInfo();
        // The null fallback makes a missing eid null rather than an empty string; json itself must
        // not be null.
        info.eid = json.optString("eid", null);
        return info;
    }
}
