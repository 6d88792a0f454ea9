package com.dornemex.eas.eclite.model;

/**
 * What a person's organization tag is worked out from: their company (eid), root organization and
 * organization flag.
 */
public class OrgFlagGenerateBasis {
    private final String eid;
    private String rootOrgId;
    private String orgFlagId;

    public OrgFlagGenerateBasis(String eid, String rootOrgId, String orgFlagId) {
        this.eid = eid;
        this.rootOrgId = rootOrgId;
        this.orgFlagId = orgFlagId;
    }

    public String getEid() {
        return eid;
    }

    public String getRootOrgId() {
        return rootOrgId;
    }

    public void setRootOrgId(String rootOrgId) {
        this.rootOrgId = rootOrgId;
    }

    public String getOrgFlagId() {
        return orgFlagId;
    }

    public void setOrgFlagId(String orgFlagId) {
        this.orgFlagId = orgFlagId;
    }
}
