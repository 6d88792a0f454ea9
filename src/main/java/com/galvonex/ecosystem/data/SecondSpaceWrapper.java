package com.galvonex.ecosystem.data;

import java.io.Serializable;
import java.util.List;

/**
 * The role groups and partners under one node of a space.
 */
public class SecondSpaceWrapper implements Serializable {
    public boolean selected;
    public String spaceName;
    public String ancestralId;
    public String spaceId;
    public String roleGroupId;
    public List<RoleGroupsBean> roleGroups;
    public List<PartnerBean> partners;
}
