/*
 * Updates the smart-reply configuration with a body assembled through three independent setters.
 * Callers set the fields they need before sending, because getPureJSON serializes the shared body
 * at call time. A field whose setter is never called is simply absent from the payload.
 */
package com.galvonex.voiceassistant.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartReplyConfigUpdateRequest extends PureJSONRequest<JSONObject> {

    /**
     * Starts empty and is filled only by the setters, and each setter overwrites its own key.
     */
    private final JSONObject body = new JSONObject();

    public SmartReplyConfigUpdateRequest(Response.Listener<JSONObject> listener) {
        super(
            UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/smart-reply/config"),
            listener
        );
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        try {
            // A null or empty reply gives an empty object, and any parse failure is rethrown as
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

    public void setChatType(int chatType) throws JSONException {
        body.put("chatType", chatType);
    }

    public void setEnabled(boolean enabled) throws JSONException {
        // Unlike the message-intention update, this setter writes only the enabled key.
        body.put("enabled", enabled);
    }

    public void setReplyScopeType(int replyScopeType) throws JSONException {
        body.put("replyScopeType", replyScopeType);
    }
}
