package com.galvonex.chatfile.data.response;

/**
 * The folder the server created: its file id and creation time.
 */
public class CreateDirResult {
    private String fileId;
    private String createTime;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
