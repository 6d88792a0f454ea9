/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5.sdk.result;

public class LivenessFileResult {
    private final int resultCode;
    private final String livenessType;
    private final LivenessFile[] livenessFiles;

    public LivenessFileResult(int resultCode, String livenessType, LivenessFile[] livenessFiles) {
        this.resultCode = resultCode;
        this.livenessType = livenessType;
        this.livenessFiles = livenessFiles;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getLivenessType() {
        return livenessType;
    }

    public LivenessFile[] getLivenessFiles() {
        return livenessFiles;
    }
}
