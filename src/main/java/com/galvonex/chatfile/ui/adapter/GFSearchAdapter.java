/*
 * Adapter for search results that shows files and folders through two item delegates. It forwards
 * owner, menu, item and next-page clicks to an optional IFilePageCallBack, and each forward is
 * skipped while no callback is set. Folder id and title are fixed values, and getCurrentFolder
 * returns the page last given to setPage, or null before that.
 */
package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.chatfile.business.IFilePageCallBack;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.ui.viewholder.CommFileItemDelegate;
import com.galvonex.chatfile.ui.viewholder.CommFolderItemDelegate;

import java.util.List;

public class GFSearchAdapter extends BaseGFTabAdapter<KdFileInfo, GFilePage, GFConfigModel<KdFileInfo>> {
    private IFilePageCallBack<KdFileInfo, GFilePage> callback;

    private GFilePage page;

    public GFSearchAdapter(Activity activity, List<KdFileInfo> items, GFConfigModel configModel) {
        super(activity, items, configModel);
        // File rows are selectable, but their delegate has clicks turned off; the folder delegate
        // keeps its defaults.
        addItemViewDelegate(new CommFileItemDelegate(activity, this).setSelectable(true).setClickEnabled(false));
        addItemViewDelegate(new CommFolderItemDelegate(activity, this));
    }

    @Override
    public String getFolderId() {
        // The group root folder name is always returned, whatever page is set.
        return FolderNav.FOLDER_GROUP_ROOT_NAME;
    }

    @Override
    public String getTitle() {
        // A fixed string is returned, not a title taken from the page.
        return "0";
    }

    @Override
    public GFilePage getCurrentFolder() {
        return page;
    }

    @Override
    public void onFileOwnerClick(KdFileInfo kdFileInfo, int i) {
        if (callback != null) {
            callback.onFileOwnerClick(kdFileInfo, i);
        }
    }

    @Override
    public void onItemMenuClick(String groupId, int i, KdFileInfo kdFileInfo) {
        if (callback != null) {
            callback.onItemMenuClick(groupId, i, kdFileInfo);
        }
    }

    @Override
    public void onListItemClick(String s, boolean b, int i, KdFileInfo kdFileInfo) {
        if (callback != null) {
            callback.onListItemClick(s, b, i, kdFileInfo);
        }
    }

    @Override
    public void onManualLoadNextPage(GFilePage nav) {
        if (callback != null) {
            callback.onManualLoadNextPage(nav);
        }
    }

    public void setCallBack(IFilePageCallBack<KdFileInfo, GFilePage> callback) {
        this.callback = callback;
    }

    /**
     * Only stored here and handed back by getCurrentFolder; nothing else in this class reads it.
     */
    public void setPage(GFilePage page) {
        this.page = page;
    }
}
