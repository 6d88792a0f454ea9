/*
 * Holds one organisation row for the list: its OrgInfo plus visible, selectable and checked flags.
 * Two rows are equal when their OrgInfo objects are equal, and whether the row is selectable
 * depends on a team feature switch.
 */
package com.galvonex.contact.navorg.items;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.model.OrgInfo;

public class OrganStructOrgsViewItem {
    private OrgInfo orgInfo;

    /**
     * New rows start visible, not selectable and unchecked.
     */
    private boolean visible = true;
    private boolean selectable = false;
    private boolean checked = false;

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        // Another row whose OrgInfo is non-null equals this one when that OrgInfo equals ours;
        // otherwise the result falls back to identity.
        if(null != obj && obj instanceof OrganStructOrgsViewItem) {
            OrganStructOrgsViewItem t = (OrganStructOrgsViewItem)obj;
            if(null != t.getOrgInfo()) {
                return t.getOrgInfo().equals(this.orgInfo);
            }
        }
        return super.equals(obj);
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public void setSelectable(boolean selectable) {
        // The feature switch is read on each call; while it is off, the row is always stored as
        // not selectable, whatever is passed in.
        if(TeamPrefs.isFeatureOn()){
            this.selectable = selectable;
        }else{
            this.selectable = false;
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
