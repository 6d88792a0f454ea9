/*
 * Sets the user's default network by posting the eid given to setParams. The class uses the raw
 * PureJSONRequest type, so the listener is untyped and always receives null from parse.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCommonTeamRequest extends PureJSONRequest {
    /**
     * Stays null until setParams is called, and in that case the body is just {}.
     */
    private String eid;

    public SetCommonTeamRequest(Response.Listener listener) {
        super(UrlUtils
                .getDefaultServerUrl("openaccess/network/setDefaultNetwork"), listener);
    }

    @Override
    protected Object parse(String json) throws ParseException {


        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", eid);
        return json.toString();
    }

    /**
     * Must be called before the request is sent, since getPureJSON reads eid only when the body is
     * built.
     */
    public void setParams(String eid) {
        this.eid = eid;

    }
}
