/*
 * Holds one person's id and whether that person is on the blacklist. The id is fixed at
 * construction, while setInBlacklist can change the flag afterwards.
 */
package com.galvonex.contact.xtuserinfo.userinfoitem;

/**
 * Row with the "join blacklist" switch for one person.
 */
public class XTUserInfoBlacklistViewItem {
    private String personId;
    private boolean inBlacklist;

    public XTUserInfoBlacklistViewItem(String personId, boolean inBlacklist) {
        this.personId = personId;
        this.inBlacklist = inBlacklist;
    }

    public String getPersonId() {
        return personId;
    }

    public boolean isInBlacklist() {
        return inBlacklist;
    }

    public void setInBlacklist(boolean inBlacklist) {
        this.inBlacklist = inBlacklist;
    }
}
