package com.galvonex.domain;

import java.util.List;

/**
 * A department's group: its group id (empty when the department has no group) and the group's
 * admins.
 */
public class DeptGetGroupIdInfo {
    private String groupId;
    private List<String> adminIds;

    public String getGroupId() {
        return groupId;
    }

    public List<String> getAdminIds() {
        return adminIds;
    }
}
