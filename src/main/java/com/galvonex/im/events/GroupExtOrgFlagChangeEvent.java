package com.galvonex.im.events;

/**
 * The external-organisation flag of a group was computed again: isExtOrg 0 (none), 1 or 2 (every
 * member), orgFlagName the organisation shown.
 */
public class GroupExtOrgFlagChangeEvent {
    public final String groupId;
    public final int isExtOrg;
    public final String orgFlagName;

    public GroupExtOrgFlagChangeEvent(String groupId, int isExtOrg, String orgFlagName) {
        this.groupId = groupId;
        this.isExtOrg = isExtOrg;
        this.orgFlagName = orgFlagName;
    }
}
