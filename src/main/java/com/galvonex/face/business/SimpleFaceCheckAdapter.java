package com.galvonex.face.business;

import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.data.FaceEnrollData;

/**
 * Results of the face requests (see FaceSceneUtils); a caller overrides the one it waits for.
 */
public abstract class SimpleFaceCheckAdapter {

    /**
     * @param result whether the face was enrolled
     * @param msg    the server's message
     */
    public void onEnrollResult(boolean result, String msg, FaceEnrollData data, FaceCheckStatus status) {
    }

    /**
     * @param taskSuccess whether the photo was uploaded and compared (not whether it matched)
     * @param scene       the scene the photo was taken for
     * @param photo       the photo's local path
     */
    public void onCompareResult(boolean taskSuccess, String scene, String photo, FaceCompareData data, FaceCheckStatus status) {
    }
}
