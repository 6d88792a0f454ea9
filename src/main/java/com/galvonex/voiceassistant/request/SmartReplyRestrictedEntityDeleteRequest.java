/*
 * Sends a DELETE for one smart-reply restricted entity and turns the server's reply into a
 * JSONObject for the listener. An empty or null body yields an empty object, and text that is not
 * a JSON object is reported as a ParseException.
 */
package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

public class SmartReplyRestrictedEntityDeleteRequest extends Request<JSONObject> {

    @Override
    protected JSONObject parse(String raw) throws ParseException {
        if (TextUtils.isEmpty(raw)) {
            return new JSONObject();
        }

        try {
            return new JSONObject(raw);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    // method 3: DELETE
    public SmartReplyRestrictedEntityDeleteRequest(String entityId, Response.Listener<JSONObject> listener) {
        super(3, UrlUtils.getDefaultServerUrl(buildPath(entityId)), listener);
    }

    /**
     * The id is concatenated as given, with no URL encoding, so a null id puts the text null into
     * the path.
     */
    private static String buildPath(String entityId) {
        return "/im-assistant/api/v1/smart-reply/restricted-entities/" + entityId;
    }
}
