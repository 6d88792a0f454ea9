/*
 * Row model for one chat file. It holds the file, a fixed view type and editable flag, and the
 * checked and selectable flags that the holder changes after creation. The check icon follows the
 * checked flag alone.
 */
package com.melvenix.android.ui.itemSource;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.ocrm.im.R;

/**
 * One file row; pinned, expanded and locked stay false.
 */
public class ChatFileItemSource extends BaseRecyclerSource {
    private KdFileInfo file;
    private boolean editable;
    private boolean checked;
    private boolean pinned;
    private boolean selectable;
    private boolean expanded;
    private boolean locked;
    private int itemType;

    /**
     * itemType and editable cannot change after construction; only checked and selectable have
     * setters.
     */
    public ChatFileItemSource(KdFileInfo file, int itemType, boolean editable, boolean checked, boolean selectable) {
        this.file = file;
        this.itemType = itemType;
        this.editable = editable;
        this.checked = checked;
        this.selectable = selectable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The activity is not consulted; the same checked drawable is returned for every context.
     */
    private int checkedIcon(Activity ctx) {
        return R.drawable.common_select_check;
    }

    /**
     * Returns the checked or unchecked drawable according to the current checked flag.
     */
    public int getCheckIcon(Activity ctx) {
        return isChecked() ? checkedIcon(ctx) : R.drawable.common_select_uncheck;
    }

    public KdFileInfo getFile() {
        return file;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isLocked() {
        return locked;
    }

}
