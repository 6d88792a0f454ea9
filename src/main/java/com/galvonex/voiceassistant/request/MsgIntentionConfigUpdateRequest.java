/*
 * Updates the message-intention setting by sending a JSON body built through setters. Callers fill
 * one shared body object with setChatType and setEnabled before the request is sent. getPureJSON
 * serializes that object at the moment it is called, so setters run later than that are not
 * included.
 */
package com.galvonex.voiceassistant.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgIntentionConfigUpdateRequest extends PureJSONRequest<JSONObject> {

    /**
     * Built once per request; repeating a setter overwrites its key instead of adding another.
     */
    private final JSONObject body = new JSONObject();

    public MsgIntentionConfigUpdateRequest(Response.Listener<JSONObject> listener) {
        super(
            UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/msg-intention"),
            listener
        );
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        try {
            // A null or empty reply gives an empty object, and other unparsable text raises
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
        // Besides enabled, this setter always writes identifyType as "MSG_INTENTION" and jobNo
        // from Me.get(). A body that never had setEnabled called therefore holds at most chatType.
        body.put("enabled", enabled);
        body.put("identifyType","MSG_INTENTION");
        body.put("jobNo", Me.get().jobNo);
    }
}
