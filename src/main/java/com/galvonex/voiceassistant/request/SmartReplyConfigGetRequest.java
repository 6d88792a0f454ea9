/*
 * Fetches the smart-reply configuration from the path given to UrlUtils.getDefaultServerUrl. The
 * request has no body of its own, and parse converts the reply text into a JSONObject.
 */
package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

public class SmartReplyConfigGetRequest extends Request<JSONObject> {

    public SmartReplyConfigGetRequest(Response.Listener<JSONObject> listener) {
        // The leading 0 is passed unchanged to the Request superclass along with the URL and
        // listener.
        super(
            0,
            UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/smart-reply/config"),
            listener
        );
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        // An empty or null reply becomes an empty object, and invalid JSON is wrapped in
        // ParseException.
        if (TextUtils.isEmpty(rawData)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(rawData);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
