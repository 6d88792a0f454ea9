package com.galvonex.contact.domain;

/**
 * One role tag of a role tag group: its id, name, the group (type) it belongs to, the app it is
 * defined for and how many roles it holds. Filled from the server's JSON by field name.
 */
public class RoleTag {
    private String roleId;
    private String reoleName;
    private String belongRoleType;
    private String appId;
    private int roleTagCount;

    public String getRoleId() {
        return roleId;
    }

    public String getReoleName() {
        return reoleName;
    }

    public String getBelongRoleType() {
        return belongRoleType;
    }

    public String getAppId() {
        return appId;
    }

    public int getRoleTagCount() {
        return roleTagCount;
    }
}
