/*
 * Creates a face-to-face group for a session by posting the session id, a code and the device's
 * coordinates. It returns the resulting Group, parsed from the reply's group object. setParam must
 * be called before the body is built; until then both strings are null and both coordinates are
 * 0.0.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.GsonBuilders;

import org.json.JSONException;
import org.json.JSONObject;

public class F2FCreateRequest extends PureJSONRequest<F2FCreateRequest.Response> {

    public class Response {
        /**
         * Filled by Gson from the reply's group object; a parsed Response always has it set,
         * because any failure throws a ParseException instead.
         */
        public Group group;
    }

    private String sessionId;
    private String code;
    private double longitude;
    private double latitude;

    public F2FCreateRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/f2fgroup/create"), listener);
    }

    @Override
    protected Response parse(String response) throws ParseException {
        Response resp = new Response();
        try {
            JSONObject js = new JSONObject(response);
            // If "group" is absent or the body is not JSON, the exception is reported as a
            // ParseException.
            resp.group = GsonBuilders.getGson().fromJson(js.optJSONObject("group").toString(), Group.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return resp;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject js = new JSONObject();
        js.put("sessionId", sessionId);
        js.put("code", code);
        // Coordinates are written as JSON numbers; a NaN or infinite value makes put throw
        // JSONException.
        js.put("longitude", longitude);
        js.put("latitude", latitude);
        return js.toString();
    }

    public void setParam(String sessionId, String code, double longitude, double latitude) {
        this.sessionId = sessionId;
        this.code = code;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
