package com.melvenix.android.ui.itemSource;

import com.melvenix.android.domain.KdFileInfo;

/**
 * Only getters are here, so fields keep their defaults: a null file, item type 0, and both flags
 * false.
 */
public class ChatDirectriesItemSource extends BaseRecyclerSource {
    private KdFileInfo file;
    private int itemType;
    private boolean selected;
    private boolean expanded;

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
    public boolean isExpanded() {
        return expanded;
    }
}
