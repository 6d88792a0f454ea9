/*
 * Holds an orgId. It equals another OrgSelectedInfo when the other's orgId is not null and matches
 * this one; otherwise it falls back to identity equality.
 */
package com.galvonex.contact.navorg.selectedOrgs;

/**
 * 描述：组织选择信息
 */
public class OrgSelectedInfo {

    private String orgId;

    public String getOrgId() {
        return orgId;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof OrgSelectedInfo) {
            OrgSelectedInfo my = (OrgSelectedInfo) obj;
            if (my.getOrgId() != null && my.getOrgId().equals(this.orgId)) {
                return true;
            }
        }
        return super.equals(obj);
    }
}
