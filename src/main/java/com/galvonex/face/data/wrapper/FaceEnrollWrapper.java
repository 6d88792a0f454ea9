package com.galvonex.face.data.wrapper;

import com.galvonex.face.data.FaceEnrollData;

import java.io.Serializable;

/**
 * The outcome of an enrolment, as the enrolment screen shows it and returns it to its caller.
 */
public class FaceEnrollWrapper implements Serializable {
    public boolean success;
    public int errCode;
    public int subCode;
    public String extra;
    public String msg;
    public FaceEnrollData data;

    public static FaceEnrollWrapper wrap(boolean success, int errCode, int subCode, String extra, String msg, FaceEnrollData data) {
        FaceEnrollWrapper wrapper = new FaceEnrollWrapper();
        wrapper.success = success;
        wrapper.errCode = errCode;
        wrapper.subCode = subCode;
        wrapper.extra = extra;
        wrapper.msg = msg;
        wrapper.data = data;
        return wrapper;
    }
}
