/*
 * Keeps a face-to-face session alive by re-posting the session id, code and coordinates, and reads
 * back who has joined so far. The reply is parsed field by field into the session id, the creation
 * time, the list of user entries and, when present, the group id and creator. setParam supplies
 * the posted values, and the same values are sent on every call until they are changed.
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

public class F2FHeartbeatRequest extends PureJSONRequest<F2FHeartbeatRequest.Response> {

    private String sessionId;
    private String code;
    private double longitude;
    private double latitude;

    public F2FHeartbeatRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/f2fgroup/heartbeat"), listener);
    }

    public class Response {
        public String sessionId;
        public long createTime;
        public List<String> users;
        public String groupId;
        public String groupCreator;
    }

    @Override
    protected Response parse(String response) throws ParseException {
        // If the body is not a JSON object, the exception is swallowed and every field keeps its
        // default: null strings, a null users list and 0 for createTime.
        Response resp = new Response();
        try {
            JSONObject js = new JSONObject(response);
            // optString gives an empty string, not null, when sessionId is missing.
            resp.sessionId = js.optString("sessionId");
            resp.users = new ArrayList<>();
            JSONArray ja = js.optJSONArray("users");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    // Each element is turned into a string, so a numeric id becomes its decimal
                    // text and a nested object becomes its JSON text.
                    resp.users.add(ja.get(i).toString());
                }
            }
            // A missing or non-numeric createTime reads as 0.
            resp.createTime = js.optLong("createTime");
            // isNull is true both for a missing key and for an explicit JSON null, which keeps
            // groupCreator null in both cases; optString alone would give an empty string or the
            // text "null".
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
        js.put("sessionId", sessionId);
        js.put("code", code);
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
