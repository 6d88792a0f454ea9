/*
 * Holds one page of a folder listing: the folder's id and name, the file and folder offsets for
 * the next request, a reset flag and the items of type T. GFilePage.fromListFileResult copies the
 * two offsets into paging state. isHasMore decides whether another page is worth requesting.
 */
package com.galvonex.chatfile.data.response;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * 获取群文件列表结果
 */
public class ListFileResult<T> implements Serializable, IProguardKeeper {
    private String folderId;
    private String folderName;
    private int fileOffset;
    private int folderOffset;
    /**
     * When set, the caller is expected to drop what it already loaded; this class only stores the
     * flag.
     */
    private boolean needResetAll;
    private List<T> fileList;

    public List<T> getFileList() {
        return fileList;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getFolderOffset() {
        return folderOffset;
    }

    /**
     * False for a null or empty list. Otherwise, with requestSize 20, 20 items give true and 15
     * give false. A last page that happens to be exactly full still reports true, so one more
     * request is made.
     */
    public boolean isHasMore(int requestSize) {
        if (AndroidUtils.isCollectionEmpty(fileList)) {
            return false;
        }
        return fileList.size() >= requestSize;
    }

    public boolean isNeedResetAll() {
        return needResetAll;
    }

    public void setFileList(List<T> fileList) {
        this.fileList = fileList;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderOffset(int folderOffset) {
        this.folderOffset = folderOffset;
    }

    public void setNeedResetAll(boolean needResetAll) {
        this.needResetAll = needResetAll;
    }
}
