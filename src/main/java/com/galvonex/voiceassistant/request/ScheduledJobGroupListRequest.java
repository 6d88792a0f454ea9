/*
 * Lists scheduled-job groups. The request takes no parameters, so its payload is always the same,
 * and parse maps the reply text to a JSONObject for the listener.
 */
package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledJobGroupListRequest extends PureJSONRequest<JSONObject> {

    public ScheduledJobGroupListRequest(Response.Listener<JSONObject> listener) {
        super(
                UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/scheduled-job/groups/list"),
                listener
        );
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        // An empty reply yields an empty object; an unparsable one raises ParseException.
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
        // A constant empty JSON object is sent on every call, since the request has no fields to
        // fill.
        return "{}";
    }
}
