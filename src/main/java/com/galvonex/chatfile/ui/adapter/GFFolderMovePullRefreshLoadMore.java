package com.galvonex.chatfile.ui.adapter;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.data.response.ListFileResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh and load-more of the target folder list when moving files or a folder. When a
 * folder is moved (it has a father folder), that folder itself is left out of the list, since it
 * cannot be its own target.
 */
public class GFFolderMovePullRefreshLoadMore extends GFCommPullRefreshLoadMore<KdFileInfo> {
    private final String folderId;
    private final String fatherId;
    private boolean resetAll;

    public GFFolderMovePullRefreshLoadMore(TwinklingRefreshLayout view, BaseGFTabAdapter<KdFileInfo, GFilePage, GFConfigModel<KdFileInfo>> adapter,
                                           String folderId, String fatherId) {
        super(view, adapter);
        this.folderId = folderId;
        this.fatherId = fatherId;
    }

    /**
     * Whether the next result replaces the list (a new folder) or is appended to it (next page).
     */
    public void setResetAll(boolean resetAll) {
        this.resetAll = resetAll;
    }

    /**
     * A full page (requestSize entries) means another page may follow.
     */
    public void handleResult(int requestSize, FolderResult result) {
        ListFileResult<KdFileInfo> page = new ListFileResult<>();
        page.setFolderId(result.getFolderId());
        page.setFolderName(result.getFolderName());
        page.setFileOffset(result.getFileOffset());
        page.setFolderOffset(result.getFolderOffset());
        page.setFileList(result.getFileList());
        page.setNeedResetAll(resetAll);
        onFileListLoaded(requestSize, page);
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public List<KdFileInfo> getFileList(ListFileResult<KdFileInfo> result) {
        List<KdFileInfo> data = new ArrayList<>();
        if (result.getFileList() == null) {
            return data;
        }
        for (KdFileInfo info : result.getFileList()) {
            if (fatherId != null && info.isFolder() && TextUtils.equals(folderId, info.getFileId())) {
                continue;
            }
            data.add(info);
        }
        return data;
    }
}
