package com.galvonex.chatfile.data.response;

import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

/**
 * One page of a group file folder: its folders and files, the offsets to ask the next page from,
 * and whether the list shown must be replaced (a refresh) rather than extended.
 */
public class FolderResult {
    public String folderId;
    public String folderName;
    private List<KdFileInfo> fileList;
    private int fileOffset;
    private int folderOffset;
    private boolean needResetAll;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<KdFileInfo> getFileList() {
        return fileList;
    }

    public void setFileList(List<KdFileInfo> fileList) {
        this.fileList = fileList;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    public int getFolderOffset() {
        return folderOffset;
    }

    public void setFolderOffset(int folderOffset) {
        this.folderOffset = folderOffset;
    }

    public boolean isNeedResetAll() {
        return needResetAll;
    }

    public void setNeedResetAll(boolean needResetAll) {
        this.needResetAll = needResetAll;
    }
}
