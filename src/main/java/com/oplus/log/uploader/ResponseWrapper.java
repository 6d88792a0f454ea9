/*
 * Holds an upload response's status code and optional body, and pulls the reportId string out of
 * the body's JSON "data" object.
 */
package com.oplus.log.uploader;

import android.util.Log;

import com.oplus.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseWrapper {
    private String tag = getClass().getSimpleName();
    private int code;
    private String body;

    public ResponseWrapper(int code) {
        this.code = code;
    }

    public ResponseWrapper(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String getReportId() {
        if (body == null) {
            return "";
        }
        // A null body, non-JSON text or a missing "data" object all yield ""; a missing reportId
        // also gives "" through optString.
        try {
            return new JSONObject(body).getJSONObject("data").optString("reportId");
        } catch (JSONException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Log.e(tag, "json exception:" + e.toString());
            }
        }
        return "";
    }

    public int getCode() {
        return code;
    }

}
