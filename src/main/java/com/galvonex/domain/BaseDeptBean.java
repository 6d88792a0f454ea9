/*
 * Holds a department's group and organization ids, its organization name, and the manager id lists
 * for both. getManagerId returns the group managers when a groupId is present and otherwise falls
 * back to the organization managers.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import java.util.List;

public class BaseDeptBean {
    private String groupId;
    private List<String> groupManagers;
    private String orgId;
    private List<String> orgManagers;
    private String orgName;

    public String getGroupId() {
        return this.groupId;
    }

    public List<String> getGroupManagers() {
        return this.groupManagers;
    }

    public List<String> getManagerId() {
        // A null groupId and an empty one both count as absent.
        if (TextUtils.isEmpty(this.groupId)) {
            return this.orgManagers;
        }
        return this.groupManagers;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public List<String> getOrgManagers() {
        return this.orgManagers;
    }

    public String getOrgName() {
        // Never returns null; a null or empty name becomes an empty string.
        return TextUtils.isEmpty(this.orgName) ? "" : this.orgName;
    }
}
