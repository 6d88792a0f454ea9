package com.galvonex.search.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A text-only tab of the search pages; both icon getters return 0.
 */
public class TabEntity implements CustomTabEntity {
    private final String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
