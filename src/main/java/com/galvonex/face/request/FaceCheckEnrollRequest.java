/*
 * Asks the server to check face enrollment by posting an empty JSON object, and returns the
 * response body as a JSONObject.
 */
package com.galvonex.face.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCheckEnrollRequest extends PureJSONRequest<JSONObject> {
    @Override protected JSONObject parse(String response) throws ParseException {
        try {
            // A body that is not valid JSON yields null instead of a ParseException, so the
            // listener must handle a null result.
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }

    public FaceCheckEnrollRequest(Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/gateway/openface/face/check"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();

        return object.toString();
    }

    @Override protected boolean handleRawResultData() {
        return true;
    }
}
