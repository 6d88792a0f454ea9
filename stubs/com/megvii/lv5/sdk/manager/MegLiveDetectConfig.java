/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5.sdk.manager;

import android.content.Intent;

public class MegLiveDetectConfig {
    private String bizToken;
    private String host;
    private String modelPath;
    private Intent mediaProjection;

    public String getBizToken() {
        return bizToken;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public void setMediaProjection(Intent mediaProjection) {
        this.mediaProjection = mediaProjection;
    }
}
