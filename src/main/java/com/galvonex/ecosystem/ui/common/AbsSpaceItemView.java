package com.galvonex.ecosystem.ui.common;

import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.io.Serializable;

/**
 * One row of the ecosystem lists (space, league, partner, role group, org, user or a section
 * title). The adapters sort their rows by itemSort, lowest first; rows with the same itemSort keep
 * their order.
 */
public abstract class AbsSpaceItemView implements Comparable<AbsSpaceItemView>, Serializable {

    public transient int itemSort;
    private transient boolean showTitle;
    private transient boolean checked;

    public abstract String getId();

    public abstract String getName();

    /**
     * The selection tag of this row. Spaces and leagues are tagged by their own id.
     */
    public EcoTagData getEcoTagData() {
        return EcoTagData.ofSpaceItem(this);
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(AbsSpaceItemView o) {
        return Integer.compare(itemSort, o.itemSort);
    }
}
