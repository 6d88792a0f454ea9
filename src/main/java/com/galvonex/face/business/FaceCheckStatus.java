package com.galvonex.face.business;

import com.galvonex.networksdk.exception.NetworkException;

import org.json.JSONObject;

/**
 * How a face request ended: the server's error code (0 when it succeeded), a finer code where the
 * server gives one, and its message.
 */
public class FaceCheckStatus {
    public int code;
    public int subCode;
    public String extra;

    /** From the gateway's answer: errorCode, subErrorCode and error. */
    public static FaceCheckStatus fromResponse(JSONObject response) {
        FaceCheckStatus status = new FaceCheckStatus();
        if (response != null) {
            status.code = response.optInt("errorCode");
            status.subCode = response.optInt("subErrorCode");
            status.extra = response.optString("error");
        }
        return status;
    }

    public static FaceCheckStatus fromError(NetworkException e) {
        FaceCheckStatus status = new FaceCheckStatus();
        status.code = e.getErrorCode();
        status.extra = e.getErrorMessage();
        return status;
    }
}
