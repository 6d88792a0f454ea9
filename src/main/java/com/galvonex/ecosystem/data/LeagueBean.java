package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;

/**
 * An ecosystem league, filled by Gson from the league list.
 */
public class LeagueBean extends AbsSpaceItemView {
    private String id;
    private String name;

    public LeagueBean() {
    }

    public LeagueBean(String id) {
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
}
