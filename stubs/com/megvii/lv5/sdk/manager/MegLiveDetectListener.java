/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5.sdk.manager;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

public interface MegLiveDetectListener {
    void onPreDetectFinish(int errorCode, String errorMessage);

    void onLivenessLocalFileCallBack(MegliveLocalFileInfo info);

    void onLivenessFileCallback(String livenessFilePath);

    void onDetectFinish(int errorCode, String errorMessage, String bizToken);
}
