/*
 * Requests the detail of one process-collection interaction, identified by a form id and a task
 * id. The body is built once in the constructor and is never changed afterwards. getPureJSON
 * serializes that body, and parse maps the reply text to a JSONObject.
 */
package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCollectionGetRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    public ProcessCollectionGetRequest(String formId, String taskId,
                                       Response.Listener<JSONObject> listener) {
        super(
            UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/interactions/detail"),
            listener
        );
        // Fixed at construction, so every send of this request carries the same two ids.
        body = buildBody(formId, taskId);
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        // An empty reply is treated as an empty object, while malformed text becomes a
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

    /**
     * org.json drops a key whose value is null, so a null formId or taskId is left out of the
     * body. The catch means building the body never throws; any key added before a failure is
     * kept.
     */
    private static JSONObject buildBody(String formId, String taskId) {
        JSONObject json = new JSONObject();
        try {
            json.put("formId", formId);
            json.put("taskId", taskId);
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return body.toString();
    }
}
