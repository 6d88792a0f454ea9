/*
 * Sends a skip action for a process-collection interaction. The caller supplies the whole body as
 * JSON text, which is parsed once in the constructor and serialized again by getPureJSON. parse
 * turns the reply into a JSONObject.
 */
package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCollectionSkipRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    public ProcessCollectionSkipRequest(String rawBody, Response.Listener<JSONObject> listener) throws JSONException {
        super(
                UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/interactions/skip"),
                listener
        );
        // Parsing happens eagerly here, so invalid body text fails in the constructor with
        // JSONException, before any request exists.
        body = new JSONObject(rawBody);
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        // An empty reply maps to an empty object, and any other unparsable reply becomes a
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

    @Override
    public String getPureJSON() throws JSONException {
        return body.toString();
    }
}
