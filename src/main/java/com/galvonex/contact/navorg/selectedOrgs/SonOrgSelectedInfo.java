/*
 * Holds an orgId and a parentOrgId, but equals compares only orgId, so two entries with the same
 * orgId under different parents are equal. When the other's orgId is null or does not match, it
 * falls back to identity equality.
 */
package com.galvonex.contact.navorg.selectedOrgs;

/**
 * 描述：子组织选择信息
 */
public class SonOrgSelectedInfo {

    private String orgId;
    private String parentOrgId;

    public String getOrgId() {
        return orgId;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof SonOrgSelectedInfo) {
            SonOrgSelectedInfo my = (SonOrgSelectedInfo) obj;
            if (my.getOrgId() != null && my.getOrgId().equals(this.orgId)) {
                return true;
            }
        }
        return super.equals(obj);
    }
}
