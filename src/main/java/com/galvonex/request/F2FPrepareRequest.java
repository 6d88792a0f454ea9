/*
 * Starts a face-to-face session by posting a code with the device's coordinates; no session id is
 * sent, and the reply supplies one. The reply is parsed the same way as the heartbeat reply, into
 * the session id, the creation time, the users listed and, when present, the group id and creator.
 * setParam must supply the code and coordinates before the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F2FPrepareRequest extends PureJSONRequest<F2FPrepareRequest.Response> {
    public class Response {
        public String sessionId;
        public List<String> users;
        public String groupId;
        public long createTime;
        public String groupCreator;
    }

    private String code;
    private double longitude;
    private double latitude;

    public F2FPrepareRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/f2fgroup/prepare"), listener);
    }

    @Override
    protected Response parse(String response) throws ParseException {
        // A body that is not a JSON object is swallowed, and the returned Response has null
        // strings, a null users list and a createTime of 0.
        Response resp = new Response();
        try {
            JSONObject js = new JSONObject(response);
            resp.sessionId = js.optString("sessionId");
            resp.users = new ArrayList<>();
            JSONArray ja = js.optJSONArray("users");
            if (ja != null) {
                // Each element is turned into a string, so a numeric entry arrives as its decimal
                // text.
                for (int i = 0; i < ja.length(); i++) {
                    resp.users.add(ja.get(i).toString());
                }
            }
            resp.createTime = js.optLong("createTime");
            // Treating a missing key and a JSON null both as absent keeps groupCreator and groupId
            // null when the reply carries no group, instead of an empty string or the text "null".
            if (js.isNull("groupCreator")) {
                resp.groupCreator = null;
            } else {
                resp.groupCreator = js.optString("groupCreator");
            }
            if (js.isNull("groupId")) {
                resp.groupId = null;
            } else {
                resp.groupId = js.optString("groupId");
            }
        } catch (JSONException e) {
        }
        return resp;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject js = new JSONObject();
        js.put("code", code);
        // A NaN or infinite coordinate makes put throw JSONException, so the body is never built.
        js.put("longitude", longitude);
        js.put("latitude", latitude);
        return js.toString();
    }

    public void setParam(String code, double longitude, double latitude) {
        this.code = code;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
