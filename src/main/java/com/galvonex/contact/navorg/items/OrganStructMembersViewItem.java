package com.galvonex.contact.navorg.items;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Row model for one member of an organisation: the person, the org row it came from, its check
 * state in select mode and whether a divider is drawn under it.
 */
public class OrganStructMembersViewItem {

    /**
     * Check icon of a member row. GONE hides the icon (not in select mode).
     */
    public enum CheckStatus {
        SELECT, UN_SELECT, DISABLE, GONE
    }

    private PersonDetail personDetail;
    private OrgInfo orgInfo;
    private CheckStatus checkStatus = CheckStatus.GONE;
    private boolean showDivider = true;
    private boolean loaded = false;

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public CheckStatus getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(CheckStatus checkStatus) {
        this.checkStatus = checkStatus;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
