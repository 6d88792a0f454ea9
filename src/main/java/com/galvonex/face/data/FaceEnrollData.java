package com.galvonex.face.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The "data" part of the enrolment answer, kept as the server sent it.
 */
public class FaceEnrollData implements Serializable {
    public final String json;

    public FaceEnrollData(String json) {
        this.json = json;
    }

    /** Null when the answer has no data object. */
    public static FaceEnrollData parse(JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        return data == null ? null : new FaceEnrollData(data.toString());
    }
}
