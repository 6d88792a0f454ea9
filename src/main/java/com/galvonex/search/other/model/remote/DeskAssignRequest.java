/*
 * Asks the server for the proxy account that serves a given service account for the signed-in
 * user, and returns it as a string. Callers must call setServiceAccount before the request is
 * sent, because getParams reads that field when it builds the form parameters. The response body
 * is expected to be a JSON object.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeskAssignRequest extends Request<String> {
    private String serviceAccount;

    public DeskAssignRequest(Response.Listener<String> listener) {
        super(0, UrlUtils.getDefaultServerUrl("gateway/oppo-reception/api/v1/proxy/assign"), listener);
    }

    /**
     * Pairs the caller-set service account with the signed-in user's job number; if the service
     * account was never set, null is put into the map unchanged.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("serviceAccount", serviceAccount);
        map.put("username", Me.get().jobNo);
        return map;
    }

    @Override
    protected String parse(String response) throws ParseException {
        try {
            if(TextUtils.isEmpty(response)) {
                return null;
            }
            JSONObject object = new JSONObject(response);
            return object.optString("proxyAccount");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setServiceAccount(String serviceAccount) {
        this.serviceAccount = serviceAccount;
    }
}
