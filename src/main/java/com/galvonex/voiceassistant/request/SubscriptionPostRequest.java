/*
 * Posts a JSON body to the subscription endpoint named by the action path segment and parses the
 * reply into a JSONObject. The body is kept by reference and serialised each time getPureJSON
 * runs, so edits made to it before then are included.
 */
package com.galvonex.voiceassistant.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionPostRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    @Override
    protected JSONObject parse(String raw) throws ParseException {
        try {
            if (raw == null || raw.isEmpty()) {
                return new JSONObject();
            }
            return new JSONObject(raw);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SubscriptionPostRequest(String action, JSONObject body, Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/ai-service/subscription/" + action), listener);
        // A null body is replaced with an empty object so getPureJSON sends {} instead of
        // throwing.
        this.body = body == null ? new JSONObject() : body;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return body.toString();
    }
}
