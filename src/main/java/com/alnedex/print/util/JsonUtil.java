package com.alnedex.print.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The results sent back to the page: success, the printer's code (0 when all is well) and a
 * message.
 */
public class JsonUtil {

    public static JSONObject result(String msg, int code) {
        return build(code == 0, code, msg);
    }

    public static JSONObject failure(String msg) {
        return build(false, -1, msg);
    }

    private static JSONObject build(boolean success, int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("code", code);
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
