/*
 * Looks up data by an eid and openId pair with method code 0. Both values are set together through
 * setParams and sent as two parameters, and the reply is parsed into a JSONObject.
 */
package com.melvenix.android.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetInfoByEidAndOpenIdRequest extends Request<JSONObject> {

    private String eid;
    private String openId;

    @Override
    protected String initUrl() {
        return UrlUtils.getDefaultServerUrl("openorg/v2/network/getInfoByEidAndOpenId");
    }

    public GetInfoByEidAndOpenIdRequest(Response.Listener<JSONObject> listener) {
        super(0, listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Each value is null until setParams runs, and a null is still put into the map.
        params.put("eid", eid);
        params.put("openId", openId);
        return params;
    }

    public void setParams(String eid, String openId) {
        this.eid = eid;
        this.openId = openId;
    }

    @Override
    protected JSONObject parse(String jsonStr) throws ParseException {
        try {
            // Malformed text ends up as a ParseException rather than escaping as a JSONException.
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
