/*
 * Plain data holder for the path, file type, action type and screen-record flag of one SDK
 * LivenessFile. FaceV5Utils fills an array of these and serializes it with GsonTools into the
 * DetectModel's liveness-file JSON.
 */
package com.alnedex.livedetect;

import com.galvonex.request.IProguardKeeper;

/**
 * 可序列化的 LivenessFile 数据类
 */
public class LivenessFileBean implements IProguardKeeper {
    public String path;
    public String fileType;
    public String actionType;
    /**
     * Stays false when never set.
     */
    public boolean screenRecord;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isScreenRecord() {
        return screenRecord;
    }

    public void setScreenRecord(boolean screenRecord) {
        this.screenRecord = screenRecord;
    }

}
