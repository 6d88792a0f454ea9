package com.galvonex.face.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The "data" part of the comparison answer: whether the face matched the enrolled one.
 */
public class FaceCompareData implements Serializable {
    public final boolean passed;

    public FaceCompareData(boolean passed) {
        this.passed = passed;
    }

    /** Null when the answer has no data object. */
    public static FaceCompareData parse(JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        return data == null ? null : new FaceCompareData(data.optBoolean("pass"));
    }
}
