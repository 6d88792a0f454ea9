package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * A partner (company) of a space, filled by Gson from the partner lists. Its selection is kept
 * under its space.
 */
public class PartnerBean extends AbsSpaceItemView {
    private String id;
    private String partnerName;
    private int userCount;
    private String spaceId;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return partnerName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public int getUserCount() {
        return userCount;
    }

    public String getSpaceId() {
        return spaceId;
    }

    @Override
    public EcoTagData getEcoTagData() {
        return EcoTagData.ofPartner(spaceId, this);
    }
}
