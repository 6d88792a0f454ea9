/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5.sdk.result;

public class LivenessFile {
    private final String path;
    private final String fileType;
    private final String actionType;
    private final boolean screenRecord;

    public LivenessFile(String path, String fileType, String actionType, boolean screenRecord) {
        this.path = path;
        this.fileType = fileType;
        this.actionType = actionType;
        this.screenRecord = screenRecord;
    }

    public String getPath() {
        return path;
    }

    public String getFileType() {
        return fileType;
    }

    public String getActionType() {
        return actionType;
    }

    public boolean isScreenRecord() {
        return screenRecord;
    }
}
