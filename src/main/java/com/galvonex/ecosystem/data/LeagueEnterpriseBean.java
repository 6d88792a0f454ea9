package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * An enterprise of a league, filled by Gson from the league's enterprise list. ancestralId (the
 * league) is set when the row is built.
 */
public class LeagueEnterpriseBean extends AbsSpaceItemView {
    private String id;
    private String name;
    private int shareNumber;
    public transient String ancestralId;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getShareNumber() {
        return shareNumber;
    }

    @Override
    public EcoTagData getEcoTagData() {
        return EcoTagData.ofLeagueEnterprise(ancestralId, this);
    }
}
