/*
 * Builds and owns the list of chat file rows that an adapter shows; getSources hands out that same
 * list, so rows added or changed here appear after the adapter refreshes. New rows take the
 * current select mode, and setSelectMode pushes a change to every existing row. A row starts
 * checked when the caller asks for it, or when its file id matches a file in the shared
 * selectedFiles list.
 */
package com.melvenix.android.ui.itemSource;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.itemView.RecyclerItemFactory;

import java.util.ArrayList;
import java.util.List;

public class ChatFileSourceHolder {
    private List<BaseRecyclerSource> items = new ArrayList<>();
    /**
     * Copied into each new row as its selectable flag.
     */
    private boolean multiSelect = false;
    /**
     * The caller's selection, shared: a row added for a file in it starts checked.
     */
    private List<KdFileInfo> selectedFiles;

    public void setSelectedFiles(List<KdFileInfo> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    /**
     * Matches by equal file ids. A null selection list or a null file gives false, and so does a
     * file whose id equals no entry's id.
     */
    private boolean isSelected(KdFileInfo file) {
        if (selectedFiles == null || file == null) {
            return false;
        }
        for (KdFileInfo f : selectedFiles) {
            if (f != null && f.getFileId() != null && f.getFileId().equals(file.getFileId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one file row per file; editable rows offer the manage actions.
     */
    public void addFiles(List<KdFileInfo> files, boolean checked, boolean editable) {
        for (KdFileInfo file : files) {
            // Example: with checked false, a file whose id is in selectedFiles still starts
            // checked, because the two tests are ORed.
            items.add(new ChatFileItemSource(file, RecyclerItemFactory.RecyclerViewItemType.CHAT_FILE,
                    editable, checked || isSelected(file), multiSelect));
        }
    }

    /**
     * Appends one row of the given view type per image file.
     */
    public void addImageFiles(List<KdFileInfo> files, boolean checked, int itemType) {
        for (KdFileInfo file : files) {
            // Image rows are never editable; only addFiles can create editable rows.
            items.add(new ChatFileItemSource(file, itemType, false, checked || isSelected(file), multiSelect));
        }
    }

    public void clear() {
        items.clear();
    }

    public void clearChecked() {
        // The casts hold because the add methods only ever insert ChatFileItemSource rows.
        for (BaseRecyclerSource item : items) {
            ((ChatFileItemSource) item).setChecked(false);
        }
    }

    /**
     * Later rows also use this mode, since the add methods read multiSelect.
     */
    public void setSelectMode(boolean multiSelect) {
        this.multiSelect = multiSelect;
        for (BaseRecyclerSource item : items) {
            ((ChatFileItemSource) item).setSelectable(multiSelect);
        }
    }

    /**
     * Out-of-range positions throw from List.get; no bounds check is made here.
     */
    public ChatFileItemSource getItemSource(int position) {
        return (ChatFileItemSource) items.get(position);
    }

    /**
     * Same result as getItemSource.
     */
    public ChatFileItemSource getSource(int position) {
        return getItemSource(position);
    }

    public KdFileInfo getFileInfo(int position) {
        return getItemSource(position).getFile();
    }

    /**
     * Same result as getFileInfo.
     */
    public KdFileInfo getFile(int position) {
        return getFileInfo(position);
    }

    /**
     * The live list, shared with the adapter.
     */
    public List<BaseRecyclerSource> getSources() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
