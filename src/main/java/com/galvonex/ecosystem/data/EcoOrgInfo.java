package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * An org (department) of a space or league enterprise, filled by Gson. Org type 2 is a league org.
 * ancestralId (the space or league) is set when the row is built.
 */
public class EcoOrgInfo extends AbsSpaceItemView {
    private String id;
    private String name;
    private int orgType;
    public transient String ancestralId;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getOrgType() {
        return orgType;
    }

    @Override
    public EcoTagData getEcoTagData() {
        return EcoTagData.ofOrg(ancestralId, this);
    }
}
