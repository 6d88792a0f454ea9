package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;

/**
 * A cooperative space, filled by Gson from the space list. A main-enterprise space opens its own
 * page; a business link space opens its role groups and partners; any other opens its orgs.
 */
public class SpaceBean extends AbsSpaceItemView {
    private String id;
    private String name;
    private boolean mainEnterprise;
    private boolean bizLinkSpace;
    private int userType;
    private String partnerId;

    public SpaceBean() {
    }

    public SpaceBean(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isMainEnterprise() {
        return mainEnterprise;
    }

    public boolean isBizLinkSpace() {
        return bizLinkSpace;
    }

    public int getUserType() {
        return userType;
    }

    public String getPartnerId() {
        return partnerId;
    }
}
