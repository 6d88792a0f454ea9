/*
 * Row model for one file in share and file-browser lists. Six constructors combine the file, a
 * selectable flag (stored as shareable), a checked flag, a file type and a view type. Constructors
 * without itemType use 2, those without fileType keep TYPE_NONE, and those without checked leave
 * it false. The check icon depends on the hosting activity, and the folder icon on the file type.
 */
package com.melvenix.android.ui.itemSource;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.ocrm.im.R;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;

public class ShareFileItemSource extends BaseRecyclerSource {
    private KdFileInfo file;
    private boolean checked;
    private boolean shareable;
    /**
     * With TYPE_NONE, getFileIcon falls to the common folder drawable.
     */
    private KdFileMainViewHolder.FileType fileType = KdFileMainViewHolder.FileType.TYPE_NONE;
    private int itemType;

    public ShareFileItemSource(KdFileInfo file, boolean selectable) {
        this.file = file;
        this.shareable = selectable;
        // Default view type when the caller passes none.
        this.itemType = 2;
    }

    public ShareFileItemSource(KdFileInfo file, boolean selectable, boolean checked) {
        this.file = file;
        this.shareable = selectable;
        this.checked = checked;
        this.itemType = 2;
    }

    public ShareFileItemSource(KdFileInfo file, boolean selectable, boolean checked, KdFileMainViewHolder.FileType fileType) {
        this.file = file;
        this.shareable = selectable;
        this.checked = checked;
        this.itemType = 2;
        this.fileType = fileType;
    }

    public ShareFileItemSource(KdFileInfo file, boolean selectable, KdFileMainViewHolder.FileType fileType) {
        this.file = file;
        this.shareable = selectable;
        this.itemType = 2;
        this.fileType = fileType;
    }

    public ShareFileItemSource(KdFileInfo file, boolean selectable, int itemType) {
        this.file = file;
        this.shareable = selectable;
        this.itemType = itemType;
    }

    public ShareFileItemSource(KdFileInfo file, boolean selectable, boolean checked, int itemType) {
        this.file = file;
        this.shareable = selectable;
        this.checked = checked;
        this.itemType = itemType;
    }

    private int checkedIcon(Activity ctx) {
        // Only a MyFileActivity, or a subclass of it, gets its own checked drawable; every other
        // activity shares the common one.
        if (ctx instanceof MyFileActivity) {
            return R.drawable.file_select_check_ye;
        } else {
            return R.drawable.common_select_check;
        }
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getCheckIcon(Activity ctx) {
        return isChecked() ? checkedIcon(ctx) : R.drawable.common_select_uncheck;
    }

    public int getFileIcon() {
        switch (fileType) {
            // My-file and shared-file types draw the same folder icon; the default branch catches
            // any type not named here.
            case TYPE_MYFILE:
            case TYPE_SHARE_FILE:
                return R.drawable.folder_icon_share_file;
            case TYPE_PUBLIC_FILE:
                return R.drawable.folder_icon_public_file;
            case TYPE_NONE:
            default:
                return R.drawable.folder_icon_common_file;
        }
    }

    public KdFileInfo getFile() {
        return file;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The only flag that can change after construction; the holder uses it to mark rows by index.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
