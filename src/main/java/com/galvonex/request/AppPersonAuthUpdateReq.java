/*
 * Sends an update to a person's authorization on an app as a JSON body of three string ids and two
 * integer codes. Callers fill these fields before the body is built, using the accessors that
 * Lombok's @Data generates. The response body is not read, and the listener receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

@Data
public class AppPersonAuthUpdateReq extends PureJSONRequest<Object> {

    private String oid;
    private String appId;
    private String eid;
    private int type;
    private int status;

    public AppPersonAuthUpdateReq(Response.Listener<Object> listener) {
        super(UrlUtils.getDefaultServerUrl("openapi/client/v1/authorization/rest/personauth/update"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // type and status are primitive ints, so they are always written, as 0 when never set. A
        // null string id leaves its key out instead.
        JSONObject object = new JSONObject();
        object.put("oid", oid);
        object.put("appId", appId);
        object.put("eid", eid);
        object.put("type", type);
        object.put("status", status);
        return object.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        return null;
    }
}
