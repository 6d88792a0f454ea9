package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * A role group of a space, filled by Gson from the child role group list. Its selection is kept
 * under its space.
 */
public class RoleGroupsBean extends AbsSpaceItemView {
    private String id;
    private String name;
    private int partnerCount;
    private String spaceId;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getPartnerCount() {
        return partnerCount;
    }

    public String getSpaceId() {
        return spaceId;
    }

    @Override
    public EcoTagData getEcoTagData() {
        return EcoTagData.ofRoleGroup(spaceId, this);
    }
}
