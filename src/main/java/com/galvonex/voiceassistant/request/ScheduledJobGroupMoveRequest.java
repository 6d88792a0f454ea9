/*
 * Moves scheduled jobs between groups using a JSON body supplied by the caller. The constructor
 * stores that body, and getPureJSON serializes it when the request is sent. parse turns the reply
 * into a JSONObject.
 */
package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledJobGroupMoveRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    public ScheduledJobGroupMoveRequest(JSONObject body, Response.Listener<JSONObject> listener) {
        super(
                UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/scheduled-job/groups/move"),
                listener
        );
        // A null body is replaced with an empty object, so getPureJSON never dereferences null. A
        // non-null body is kept by reference, so changes the caller makes before sending still
        // appear in the payload.
        this.body = body == null ? new JSONObject() : body;
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        // Empty replies map to an empty object, and malformed ones are wrapped in ParseException.
        if (TextUtils.isEmpty(rawData)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(rawData);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return body.toString();
    }
}
