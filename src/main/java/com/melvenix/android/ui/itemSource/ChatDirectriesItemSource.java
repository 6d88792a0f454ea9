/*
 * Row model for one directory, holding its file, a fixed view type and two flags that the owning
 * holder changes in place.
 */
package com.melvenix.android.ui.itemSource;

import com.melvenix.android.domain.KdFileInfo;

/**
 * One directory row. expanded shows the check box, selected picks its checked state.
 */
public class ChatDirectriesItemSource extends BaseRecyclerSource {
    private KdFileInfo file;
    /**
     * Set once in the constructor and returned as the adapter view type.
     */
    private int itemType;
    private boolean selected;
    private boolean expanded;

    public ChatDirectriesItemSource(KdFileInfo file, int itemType, boolean selected, boolean expanded) {
        this.file = file;
        this.itemType = itemType;
        this.selected = selected;
        this.expanded = expanded;
    }

    @Override
    public int getItemType(){
        return itemType;
    }

    public KdFileInfo getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changed in place by the holder when the selection moves, so the adapter needs a refresh to
     * show it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
