/*
 * Fetches the smart-reply restricted-entity list for one constraint type with a GET and normalises
 * the reply into a JSONObject. parse accepts either an object or a bare array, and an empty body
 * gives an empty object.
 */
package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartReplyRestrictedListRequest extends Request<JSONObject> {

    private final int constraintType;
    private int pageNum = 1;
    private int pageSize = 200;

    @Override
    protected JSONObject parse(String raw) throws ParseException {
        if (TextUtils.isEmpty(raw)) {
            return new JSONObject();
        }

        try {
            String content = raw.trim();
            // Trimming only decides the branch: a top-level array such as ["a","b"] is wrapped as
            // {"list":["a","b"]}, so the listener always receives a JSONObject and finds the array
            // under list.
            if (content.startsWith("[")) {
                JSONObject wrapper = new JSONObject();
                wrapper.put("list", new JSONArray(content));
                return wrapper;
            }
            return new JSONObject(raw);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    // method 0: GET
    public SmartReplyRestrictedListRequest(int constraintType, Response.Listener<JSONObject> listener) {
        super(0, UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/smart-reply/restricted-entities"), listener);
        this.constraintType = constraintType;
    }

    @Override
    public Map<String, String> getParams() {
        // The constraint type is sent as its decimal string, e.g. 2 becomes "2", and is the only
        // entry in the map.
        Map<String, String> params = new HashMap<>();
        params.put("constraintType", String.valueOf(constraintType));
        return params;
    }

    public void setPage(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
