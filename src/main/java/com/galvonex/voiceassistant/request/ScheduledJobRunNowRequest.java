/*
 * Asks the server to run a scheduled job immediately, using a caller-built JSON body. The body is
 * stored at construction and serialized by getPureJSON when the request is sent. parse maps the
 * reply to a JSONObject.
 */
package com.galvonex.voiceassistant.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledJobRunNowRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    public ScheduledJobRunNowRequest(JSONObject body, Response.Listener<JSONObject> listener) {
        super(
                UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/scheduled-job/run-now"),
                listener
        );
        // A null body is replaced with an empty object; otherwise the caller's object is kept by
        // reference.
        this.body = body == null ? new JSONObject() : body;
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        try {
            // An empty reply returns an empty object; any parse failure is wrapped in
            // ParseException.
            if (rawData == null || rawData.isEmpty()) {
                return new JSONObject();
            }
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
