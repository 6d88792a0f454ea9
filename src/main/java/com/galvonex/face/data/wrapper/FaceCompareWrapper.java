package com.galvonex.face.data.wrapper;

import com.galvonex.face.data.FaceCompareData;

import java.io.Serializable;

/**
 * The outcome of a recognition, as the recognition screen shows it, posts it and returns it.
 */
public class FaceCompareWrapper implements Serializable {
    /** Whether the photo was uploaded and compared. */
    public boolean compareSuccess;
    public int errCode;
    public String scene;
    public String photo;
    public FaceCompareData data;

    public static FaceCompareWrapper wrap(boolean compareSuccess, int errCode, String scene, String photo, FaceCompareData data) {
        FaceCompareWrapper wrapper = new FaceCompareWrapper();
        wrapper.compareSuccess = compareSuccess;
        wrapper.errCode = errCode;
        wrapper.scene = scene;
        wrapper.photo = photo;
        wrapper.data = data;
        return wrapper;
    }

    /** Whether the face matched the enrolled one. */
    public boolean isAuthPassed() {
        return data != null && data.passed;
    }
}
