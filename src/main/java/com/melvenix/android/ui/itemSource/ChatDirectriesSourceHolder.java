package com.melvenix.android.ui.itemSource;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the directory rows of one list. With selectable rows, at most one directory is selected.
 */
public class ChatDirectriesSourceHolder {
    private List<BaseRecyclerSource> items = new ArrayList<>();
    private boolean multiSelect = false;

    public void setSelectable(boolean selectable) {
        this.multiSelect = selectable;
        for (BaseRecyclerSource item : items) {
            ((ChatDirectriesItemSource) item).setExpanded(selectable);
        }
    }

    /**
     * The live list, shared with the adapter.
     */
    public List<BaseRecyclerSource> getDataList() {
        return items;
    }

    /**
     * Appends one row of the given view type per directory.
     */
    public void addData(List<KdFileInfo> files, boolean selected, int itemType) {
        for (KdFileInfo file : files) {
            items.add(new ChatDirectriesItemSource(file, itemType, selected, multiSelect));
        }
    }

    public void clearData() {
        items.clear();
    }

    public void clearSelection() {
        for (BaseRecyclerSource item : items) {
            ((ChatDirectriesItemSource) item).setSelected(false);
        }
    }

    /**
     * Selects the row holding this file, by file id, and clears every other row.
     */
    public void setSelectedItem(KdFileInfo file) {
        for (BaseRecyclerSource item : items) {
            ChatDirectriesItemSource source = (ChatDirectriesItemSource) item;
            KdFileInfo rowFile = source.getFile();
            source.setSelected(file != null && rowFile != null && rowFile.getFileId() != null
                    && rowFile.getFileId().equals(file.getFileId()));
        }
    }

    /**
     * The file of the first selected row, or null when none is selected.
     */
    public KdFileInfo getSelectedItem() {
        for (BaseRecyclerSource item : items) {
            ChatDirectriesItemSource source = (ChatDirectriesItemSource) item;
            if (source.isSelected()) {
                return source.getFile();
            }
        }
        return null;
    }

    public KdFileInfo getItem(int position) {
        return ((ChatDirectriesItemSource) items.get(position)).getFile();
    }

    public int getCount() {
        return items.size();
    }
}
