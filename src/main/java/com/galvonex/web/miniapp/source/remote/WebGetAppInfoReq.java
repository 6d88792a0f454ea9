/*
 * JSON request to the gateway endpoint that reports an enabled hybrid app. The body holds eid and
 * appId, taken from the setters. The response is handed to the listener as the raw string. With
 * org.json, a null value given to put removes the key, so an unset field is left out of the body.
 */
package com.galvonex.web.miniapp.source.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WebGetAppInfoReq extends PureJSONRequest<String> {

    private String mAppId;
    private String mEId;

    public WebGetAppInfoReq(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/gateway/appservice/v2/hybrid/getEnableHybridApp"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", mEId);
        object.put("appId", mAppId);
        return object.toString();
    }

    /**
     * No parsing here; the listener receives the response body exactly as returned.
     */
    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setEId(String eid) {
        mEId = eid;
    }
}
