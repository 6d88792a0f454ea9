package com.dornemex.eas.eclite.model;

/**
 * The organization tag shown next to a person: whether to show one and its text.
 */
public class OrgFlagInfoShow {
    /** True for a tag of the organization flags, false for a cooperating company's name. */
    private final boolean fromOrgFlag;
    private final boolean shouldShow;
    private final String orgFlag;
    /** "internal", "external" or "business". */
    private final String type;

    public OrgFlagInfoShow(boolean fromOrgFlag, boolean shouldShow, String orgFlag, String type) {
        this.fromOrgFlag = fromOrgFlag;
        this.shouldShow = shouldShow;
        this.orgFlag = orgFlag;
        this.type = type;
    }

    public boolean isShouldShow() {
        return shouldShow;
    }

    public String getOrgFlag() {
        return orgFlag;
    }

    /**
     * "internal", "external" or "business".
     */
    public String getRelation() {
        return type;
    }

    @Override
    public String toString() {
        return "OrgFlagInfoShow{" + type + (fromOrgFlag ? "" : ", business") + ", " + shouldShow + ", " + orgFlag + "}";
    }
}
