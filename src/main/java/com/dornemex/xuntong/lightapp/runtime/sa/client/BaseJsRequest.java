/*
 * Splits one colon-separated bridge request string into module, action and a parameter object.
 * parse must run before the getters return anything. Blank input, and requests without parameters,
 * leave the matching fields null.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class BaseJsRequest {

    private String module;
    private String action;
    private JSONObject params;
    private String rawParams;

    public String getAction() {
        return action;
    }

    public String getModule() {
        return module;
    }

    public JSONObject getParams() {
        return params;
    }

    /**
     * Example: "xt:ui:toast:%7B%22a%22%3A1%7D" gives module "ui", action "toast" and params
     * {"a":1}. Segment 0 is ignored, and segments after index 3 are dropped. Raw colons are split
     * before decoding, so the parameters must be URL-encoded.
     */
    public void parse(String str) throws Exception {
        if (str == null || str.trim().length() == 0) {
            return;
        }

        String[] jsRequestArray = str.split(":");
        // Fewer than three segments means there is no action, so an IllegalArgumentException is
        // thrown.
        if (jsRequestArray.length < 3) {
            throw new IllegalArgumentException("参数无法解码,编码错误");
        }

        module = jsRequestArray[1];
        action = jsRequestArray[2];

        if (jsRequestArray.length > 3) {
            if (jsRequestArray[3] != null && jsRequestArray[3].trim().length() != 0) {

                try {
                    rawParams = URLDecoder.decode(jsRequestArray[3], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalArgumentException("参数无法解码,编码错误");
                }

                // The page passed undefined or an empty JSON string. Params stay null and
                // getParams returns null.
                if ("undefined".equals(rawParams)) {
                    return;
                }

                if ("\"\"".equals(rawParams)) {
                    return;
                }

                // Any other decoded text must be a JSON object. If it is not, the JSONException
                // from the constructor propagates out of parse.
                params = new JSONObject(rawParams);
            }
        }


    }
}
