/*
 * Requests a user ticket for an app. getParams pairs the app id given through setParams with the
 * current user's oid, initUrl supplies the endpoint, and parse turns the reply into a JSONObject.
 */
package com.galvonex.request.lightapp;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生成ticket
 */
public class GetTicketReq extends Request<JSONObject> {
    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            // Malformed JSON is rethrown as ParseException, so the failure reaches the request
            // layer instead of yielding null.
            throw new ParseException(e);
        }
    }

    private String appId;

    public GetTicketReq(Response.Listener<JSONObject> listener) {
        super(0, listener);
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("oid", Me.get().oId);
        return params;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getDefaultServerUrl("ticket/v1/user-ticket/generate");
    }

    /**
     * Must run before the request is sent, or appid goes out as null.
     */
    public void setParams(String appid) {
        this.appId = appid;
    }
}
