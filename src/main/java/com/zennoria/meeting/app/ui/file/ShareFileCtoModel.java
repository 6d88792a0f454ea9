package com.zennoria.meeting.app.ui.file;

import com.galvonex.request.IProguardKeeper;

/**
 * A file shared into the meeting, as the server lists it: who uploaded it and how far the server
 * got in converting it for showing.
 */
public class ShareFileCtoModel implements IProguardKeeper {

    /**
     * Conversion states of a shared file.
     */
    public static final int STATUS_CONVERTING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_UNSUPPORTED = 3;

    private String id;
    private String fileName;
    private String fileExt;
    /**
     * The uploader's name and person id.
     */
    private String name;
    private String userId;
    private int status;
    private String errorMsg;

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public boolean isConverting() {
        return status == STATUS_CONVERTING;
    }

    /**
     * A file the server could not convert, unsupported ones included.
     */
    public boolean isFail() {
        return status == STATUS_FAIL || status == STATUS_UNSUPPORTED;
    }

    public boolean isUnSupportFile() {
        return status == STATUS_UNSUPPORTED;
    }
}
