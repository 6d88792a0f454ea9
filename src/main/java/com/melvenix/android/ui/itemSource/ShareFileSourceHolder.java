/*
 * Builds and owns a list of ShareFileItemSource rows whose selectable flag is fixed for the whole
 * holder at construction. Every add method appends rows and never replaces existing ones. Rows get
 * their checked state in one of two ways: by matching a list of checked files (only when the
 * holder is selectable), or by index positions into the full list. getItem and getFileAt return
 * null past the end instead of throwing.
 */
package com.melvenix.android.ui.itemSource;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareFileSourceHolder {
    private List<BaseRecyclerSource> items;
    private boolean selectable;

    public ShareFileSourceHolder(boolean selectable) {
        this.selectable = selectable;
        items = new ArrayList<>();
    }

    /**
     * Compares getTpOrFileId values without regard to case, so ids differing only in letter case
     * count as the same file.
     */
    private boolean containsFile(List<KdFileInfo> files, KdFileInfo file) {
        for (KdFileInfo f : files) {
            if (f.getTpOrFileId().equalsIgnoreCase(file.getTpOrFileId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 增加当前列表展示的文件，根据需要标记是勾选状态
     *
     * @param files         当前列表展示的文件
     * @param checkedFiles  当前列表中有可能选中的文件
     */
    public void addFilesMarkingChecked(List<KdFileInfo> files, List<KdFileInfo> checkedFiles) {
        for (KdFileInfo file : files) {
            // Only a selectable holder marks rows; in a holder built with false, a file in
            // checkedFiles still starts unchecked. A null or empty checkedFiles leaves every row
            // unchecked.
            if (selectable && checkedFiles != null && !checkedFiles.isEmpty() && containsFile(checkedFiles, file)) {
                items.add(new ShareFileItemSource(file, selectable, true));
            } else {
                items.add(new ShareFileItemSource(file, selectable));
            }
        }
    }

    /**
     * 增加当前列表展示的文件，根据需要标记是勾选状态
     *
     * @param files         当前列表展示的文件
     * @param checkedFiles  当前列表中有可能选中的文件
     */
    public void addFilesWithItemType(List<KdFileInfo> files, List<KdFileInfo> checkedFiles, int itemType) {
        for (KdFileInfo file : files) {
            if (selectable && checkedFiles != null && !checkedFiles.isEmpty() && containsFile(checkedFiles, file)) {
                // Same matching rule as addFilesMarkingChecked, with the caller's view type in
                // place of the default 2.
                items.add(new ShareFileItemSource(file, selectable, true, itemType));
            } else {
                items.add(new ShareFileItemSource(file, selectable, itemType));
            }
        }
    }

    /**
     * 增加当前列表展示的文件，根据需要标记是勾选状态
     *
     * @param files         当前列表展示的文件
     * @param checkedFiles  当前列表中有可能选中的文件
     */
    public void addFilesWithFileType(List<KdFileInfo> files, List<KdFileInfo> checkedFiles, KdFileMainViewHolder.FileType fileType) {
        for (KdFileInfo file : files) {
            if (selectable && checkedFiles != null && !checkedFiles.isEmpty() && containsFile(checkedFiles, file)) {
                // Unmatched rows get an explicit false, which is the same as the default; the file
                // type is kept in both cases.
                items.add(new ShareFileItemSource(file, selectable, true, fileType));
            } else {
                items.add(new ShareFileItemSource(file, selectable, false, fileType));
            }
        }
    }

    /**
     * Rows start unchecked, with view type 2 and file type TYPE_NONE.
     */
    public void addFiles(List<KdFileInfo> files) {
        for (KdFileInfo file : files) {
            items.add(new ShareFileItemSource(file, selectable));
        }
    }

    public void addFilesOfType(List<KdFileInfo> files, KdFileMainViewHolder.FileType fileType) {
        for (KdFileInfo file : files) {
            items.add(new ShareFileItemSource(file, selectable, fileType));
        }
    }

    public void addFilesSelected(List<KdFileInfo> files, List<Integer> selectedIndex) {
        for (KdFileInfo file : files) {
            items.add(new ShareFileItemSource(file, selectable));
        }
        // Indices point into the whole list, not just the files added by this call. Example: a
        // holder with 3 rows that adds 2 files with index 0 checks the old first row, not the
        // first new one. An index at or past the new size throws.
        for (int i : selectedIndex) {
            ((ShareFileItemSource) items.get(i)).setChecked(true);
        }
    }

    public void addFilesSelectedWithItemType(List<KdFileInfo> files, List<Integer> selectedIndex, int itemType) {
        for (KdFileInfo file : files) {
            items.add(new ShareFileItemSource(file, selectable, itemType));
        }
        // The same whole-list indexing as addFilesSelected applies here.
        for (int i : selectedIndex) {
            ((ShareFileItemSource) items.get(i)).setChecked(true);
        }
    }

    public void clear() {
        items.clear();
    }

    public ShareFileItemSource getItem(int position) {
        // Only the upper bound is checked, so the position must be non-negative.
        if (position < items.size()) {
            return (ShareFileItemSource) items.get(position);
        } else {
            return null;
        }
    }

    public KdFileInfo getFileAt(int position) {
        if (position < items.size()) {
            return ((ShareFileItemSource) items.get(position)).getFile();
        } else {
            return null;
        }
    }

    /**
     * The live list itself, shared with the adapter; changes made here show after a refresh.
     */
    public List<BaseRecyclerSource> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
