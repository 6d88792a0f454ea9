/*
 * Adds restricted entities for smart reply in one batch. The caller passes a JSONArray to
 * setEntities before sending. getPureJSON then serializes the body holding that array under
 * "entities".
 */
package com.galvonex.voiceassistant.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartReplyRestrictedAddRequest extends PureJSONRequest<JSONObject> {

    /**
     * Stays empty until setEntities is called, in which case the payload is "{}".
     */
    private final JSONObject body = new JSONObject();

    public SmartReplyRestrictedAddRequest(Response.Listener<JSONObject> listener) {
        super(
            UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/smart-reply/restricted-entities/batch"),
            listener
        );
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        try {
            // An empty reply yields an empty object, and any other unparsable text raises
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

    public void setEntities(JSONArray entities) throws JSONException {
        // The array is stored by reference, so later edits to it still appear when getPureJSON
        // runs. A null array removes the key under org.json's put rules.
        body.put("entities", entities);
    }
}
