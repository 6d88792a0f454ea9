package com.dornemex.eas.eclite.model.publicaccount;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One post of a person: the department, the job title in it, and whether it is a part-time post
 * or the head of the department (1 for yes, 0 for no).
 */
public class PersonOrgInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String orgId;
    public String orgName;
    public String jobTitle;
    public int isPartJob;
    public int isOrgHeader;

    /**
     * Reads an entry of a person's "orgInfo" array; missing keys give "" and 0.
     */
    public static PersonOrgInfo parseFromJson(JSONObject json) {
        PersonOrgInfo info = new PersonOrgInfo();
        info.orgId = json.optString("orgId");
        info.orgName = json.optString("orgName");
        info.jobTitle = json.optString("jobTitle");
        info.isPartJob = json.optInt("isPartJob");
        info.isOrgHeader = json.optInt("isOrgHeader");
        return info;
    }
}
