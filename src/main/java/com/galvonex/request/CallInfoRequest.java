/*
 * Asks the call service for the current user's call info, sending an empty JSON object as the
 * body. The landline number, remaining minutes and status are read from the reply into the nested
 * Response holder.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CallInfoRequest extends PureJSONRequest<CallInfoRequest.Response> {

    public CallInfoRequest(com.galvonex.networksdk.network.Response.Listener<CallInfoRequest.Response> listener) {
        super(UrlUtils.getDefaultServerUrl("openapi/client/v1/smartcall/app/callInfo"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected CallInfoRequest.Response parse(String json) throws ParseException {
        // A null or empty reply yields null rather than an empty holder.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Response response = new Response();
        try {
            JSONObject object = new JSONObject(json);
            response.landlineNum = object.optString("landlineNum");
            // The opt readers tolerate missing keys: landlineNum becomes an empty string and
            // remainMinutes becomes 0. status defaults to -1, so a missing status can be told
            // apart from a real 0.
            response.remainMinutes = object.optInt("remainMinutes");
            response.status = object.optInt("status", -1);
        } catch (Exception ex) {
            throw new ParseException(ex);
        }
        return response;
    }

    public class Response {
        public String landlineNum;
        public int remainMinutes;
        public int status;
    }

}
