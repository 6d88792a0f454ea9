/*
 * Gathers the LiveData channels of the group file screens in one object: list and folder results,
 * folder creation, removal, rename and move responses, and flags for upload permission, batch
 * mode, edit state, folder navigation, refresh, reload and search filter changes. Every later call
 * to a getter returns the object its first call made. Posters and observers therefore share a
 * channel only when both go through the same FileLiveDataModel instance. Nothing here posts or
 * clears values.
 */
package com.galvonex.chatfile.config;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.data.response.ListFileResult;

import org.json.JSONObject;

/**
 * The LiveData that the group file networks post their results to and the pages observe. Each
 * one is created on first access.
 */
public class FileLiveDataModel {
    /**
     * The fields stay null until their getter runs, so they must be reached only through the
     * getters.
     */
    private MutableLiveData<ListFileResult> fileListResult;
    private MutableLiveData<ListFileResult> mediaListResult;
    private MutableLiveData<FolderResult> folderResult;
    private MutableLiveData<CreateDirResult> createDirResult;
    private MutableLiveData<JSONObject> removeResult;
    private MutableLiveData<JSONObject> modifyResult;
    private MutableLiveData<JSONObject> moveFileResult;
    private MutableLiveData<JSONObject> moveFolderResult;
    private MutableLiveData<Boolean> uploadPermission;
    private MutableLiveData<Boolean> batchModeData;
    private MutableLiveData<Boolean> editStateLiveData;
    private MutableLiveData<FolderNav> folderNavData;
    private MutableLiveData<Boolean> refreshData;
    private MutableLiveData<Boolean> reloadData;
    private MutableLiveData<JSONObject> filterChanges;

    /** 文档列表（含文件夹详情页的列表） */
    public MutableLiveData<ListFileResult> getFileListResult() {
        // The null check takes no lock, so lazy creation relies on the getters being called from
        // one thread at a time.
        if (fileListResult == null) {
            // LiveData keeps its last value, so an observer added after a post receives that list
            // straight away.
            fileListResult = new MutableLiveData<>();
        }
        return fileListResult;
    }

    /** 图片和视频列表 */
    public MutableLiveData<ListFileResult> getMediaListResult() {
        // This is kept apart from fileListResult so the media list and the document list can each
        // hold their own result.
        if (mediaListResult == null) {
            mediaListResult = new MutableLiveData<>();
        }
        return mediaListResult;
    }

    public MutableLiveData<FolderResult> getFolderResult() {
        if (folderResult == null) {
            folderResult = new MutableLiveData<>();
        }
        return folderResult;
    }

    public MutableLiveData<CreateDirResult> getCreateDirResult() {
        if (createDirResult == null) {
            createDirResult = new MutableLiveData<>();
        }
        return createDirResult;
    }

    /** 删除文件或文件夹的结果 */
    public MutableLiveData<JSONObject> getRemoveResult() {
        // Removal, rename and both move results carry raw JSONObject responses; each observer
        // reads the keys it needs.
        if (removeResult == null) {
            removeResult = new MutableLiveData<>();
        }
        return removeResult;
    }

    /** 重命名文件夹的结果 */
    public MutableLiveData<JSONObject> getModifyResult() {
        if (modifyResult == null) {
            modifyResult = new MutableLiveData<>();
        }
        return modifyResult;
    }

    public MutableLiveData<JSONObject> getMoveFileResult() {
        if (moveFileResult == null) {
            moveFileResult = new MutableLiveData<>();
        }
        return moveFileResult;
    }

    public MutableLiveData<JSONObject> getMoveFolderResult() {
        if (moveFolderResult == null) {
            moveFolderResult = new MutableLiveData<>();
        }
        return moveFolderResult;
    }

    public MutableLiveData<Boolean> getUploadPermission() {
        if (uploadPermission == null) {
            uploadPermission = new MutableLiveData<>();
        }
        return uploadPermission;
    }

    public MutableLiveData<Boolean> getBatchModeData() {
        if (batchModeData == null) {
            batchModeData = new MutableLiveData<>();
        }
        return batchModeData;
    }

    public MutableLiveData<Boolean> getEditStateLiveData() {
        if (editStateLiveData == null) {
            editStateLiveData = new MutableLiveData<>();
        }
        return editStateLiveData;
    }

    public MutableLiveData<FolderNav> getFolderNavData() {
        if (folderNavData == null) {
            folderNavData = new MutableLiveData<>();
        }
        return folderNavData;
    }

    /**
     * Because LiveData replays its last value, a page that starts observing after true was posted
     * still receives true unless false was posted in between.
     */
    public MutableLiveData<Boolean> getRefreshData() {
        if (refreshData == null) {
            refreshData = new MutableLiveData<>();
        }
        return refreshData;
    }

    /**
     * Separate from refreshData, so observers can tell a reload request from a refresh request.
     */
    public MutableLiveData<Boolean> getReloadData() {
        if (reloadData == null) {
            reloadData = new MutableLiveData<>();
        }
        return reloadData;
    }

    /** 搜索筛选条件的变化 */
    public MutableLiveData<JSONObject> getFilterChanges() {
        // Filter conditions travel as a JSONObject, so the poster and the observer must agree on
        // its keys.
        if (filterChanges == null) {
            filterChanges = new MutableLiveData<>();
        }
        return filterChanges;
    }
}
