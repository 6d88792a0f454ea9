package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * An external organization (another company's department) found by search. The server's JSON uses
 * the field names as keys.
 */
public class ExtOrgInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String orgInfoId;
    private String spaceId;
    private String name;
    /** The full name path of the organization. */
    private String longName;
    private Integer orgCategory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgInfoId() {
        return orgInfoId;
    }

    public void setOrgInfoId(String orgInfoId) {
        this.orgInfoId = orgInfoId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongName() {
        return longName;
    }

    public Integer getOrgCategory() {
        return orgCategory;
    }

    public void setOrgCategory(Integer orgCategory) {
        this.orgCategory = orgCategory;
    }
}
