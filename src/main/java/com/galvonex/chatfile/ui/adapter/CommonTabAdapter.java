/*
 * Adapter for one group-file folder view that renders file rows and folder rows through two item
 * delegates and forwards row events to an optional callback. It keeps the current folder ID and
 * name, which updateFolder replaces when the view moves to another folder. getTitle hands out the
 * folder ID and getFolderId the folder name, and GFCommPullRefreshLoadMore passes both to its
 * listener on refresh and load-more.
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

public class CommonTabAdapter extends BaseGFTabAdapter<KdFileInfo, GFilePage, GFConfigModel<KdFileInfo>> {
    private String folderId;//当前文件夹ID
    private String folderName;//当前显示的文件夹名字
    private IFilePageCallBack<KdFileInfo, GFilePage> callBack;

    public CommonTabAdapter(Activity context, List<KdFileInfo> mDatas, GFConfigModel<KdFileInfo> config, String folderId, String folderName) {
        super(context, mDatas, config);
        this.folderId = folderId;
        this.folderName = folderName;
        // File rows are set selectable with clicks disabled; the folder delegate keeps its
        // defaults.
        addItemViewDelegate(new CommFileItemDelegate(context, this).setSelectable(true).setClickEnabled(false));
        addItemViewDelegate(new CommFolderItemDelegate(context, this));
    }

    @Override
    public String getTitle() {
        return folderId;
    }

    @Override
    public GFilePage getCurrentFolder() {
        // Returns null; this adapter keeps no page object of its own.
        return null;
    }

    /**
     * 查看文件的拥有者
     */
    @Override
    public void onFileOwnerClick(KdFileInfo result, int pos) {
        // Each event handler does nothing until setCallBack supplies a callback.
        if (this.callBack != null) {
            callBack.onFileOwnerClick(result, pos);
        }
    }

    @Override
    public void onItemMenuClick(String type, int position, KdFileInfo model) {
        if (this.callBack != null) {
            callBack.onItemMenuClick(type, position, model);
        }
    }

    /**
     * item点击事件
     */
    @Override
    public void onListItemClick(String groupId, boolean isOwnerSingleChat, int position, KdFileInfo model) {
        if (this.callBack != null) {
            callBack.onListItemClick(groupId, isOwnerSingleChat, position, model);
        }
    }

    @Override
    public void onManualLoadNextPage(GFilePage page) {
        if (this.callBack != null) {
            callBack.onManualLoadNextPage(page);
        }
    }

    @Override
    public String getFolderId() {
        return folderName;
    }

    public void setCallBack(IFilePageCallBack<KdFileInfo, GFilePage> callBack) {
        this.callBack = callBack;
    }

    public void updateFolder(FolderNav folderNav) {
        // Only the fields change; nothing is redrawn until the items are reloaded.
        folderId = folderNav.folderId;
        folderName = folderNav.folderName;
    }
}
