/*
 * Reads the subscription status with a GET and hands the listener a JSONObject. An empty body
 * gives an empty object, and text that is neither an object nor an array becomes a ParseException.
 */
package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionStatusGetRequest extends Request<JSONObject> {

    @Override
    protected JSONObject parse(String raw) throws ParseException {
        if (TextUtils.isEmpty(raw)) {
            return new JSONObject();
        }

        try {
            raw = raw.trim();
            // A bare array is wrapped under data, e.g. [1,2] becomes {"data":[1,2]}; trimming
            // first lets leading whitespace still reach this branch.
            if (raw.startsWith("[")) {
                return new JSONObject().put("data", new JSONArray(raw));
            }
            return new JSONObject(raw);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    // method 0: GET
    public SubscriptionStatusGetRequest(Response.Listener<JSONObject> listener) {
        super(0, UrlUtils.getDefaultServerUrl("/ai-service/subscription/status"), listener);
    }
}
