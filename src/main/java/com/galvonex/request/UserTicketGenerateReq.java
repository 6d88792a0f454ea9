/*
 * Asks the ticket service by POST to generate a user ticket for one app id, and reduces the JSON
 * reply to its ticket string. Call setAppid before dispatch so that getParams has a value to send.
 * The request runs under the user-initiated isolated dispatch policy.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTicketGenerateReq extends Request<String> {
    private String appid;


    @Override
    protected String parse(String response) throws ParseException {
        // Starts empty so that a reply which is not valid JSON yields an empty ticket instead of
        // an error. optString also returns an empty string when the key is absent, so {"code":0}
        // parses to "".
        String ticket = "";
        try {
            JSONObject obj = new JSONObject(response);
            ticket = obj.optString("ticket");
        } catch (JSONException ignored) {
        }
        return ticket;
    }

    public UserTicketGenerateReq(Response.Listener<String> listener) {
        super(Method.POST, UrlUtils.getDefaultServerUrl("/ticket/v1/user-ticket/generate"), listener);
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> insideMap = new HashMap<>();
        insideMap.put("appid", appid);
        return insideMap;
    }

    @Override
    public DispatchPolicy getDispatchPolicy() {
        return DispatchPolicy.USER_INITIATED_ISOLATED;
    }
}
