/*
 * Posts a JSON string built by the caller to the status-update endpoint and hands the listener the
 * reply as a JSONObject. The argument is sent exactly as given, so it must already be well-formed
 * JSON.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EcliteUserSetStatusRequest extends PureJSONRequest<JSONObject> {

    private String arg;

    public EcliteUserSetStatusRequest(String arg, Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/user/setStatus.action"), listener);
        this.arg = arg;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return arg;
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        // A body that is not a JSON object yields an empty JSONObject rather than an error, so a
        // listener cannot tell a malformed reply from one with no fields.
        try {
            JSONObject object = new JSONObject(response);
            return object;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
