/*
 * Holds one file to check as a mutable pair of id and upload time; make fills both fields in one
 * call, and the setters can change either field afterwards.
 */
package com.galvonex.oppobiz.file.validity;

/**
 * A file to check for validity (FileValidityDelegate): its id and when it was uploaded
 * (milliseconds).
 */
public class ValidCheckData {

    private String fileId;
    private long uploadTime;

    /**
     * Nothing is checked here: a null id or a zero or negative time is stored as given.
     */
    public static ValidCheckData make(String fileId, long uploadTime) {
        ValidCheckData data = new ValidCheckData();
        data.fileId = fileId;
        data.uploadTime = uploadTime;
        return data;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public String toString() {
        return "ValidCheckData{fileId=" + fileId + ", uploadTime=" + uploadTime + "}";
    }
}
