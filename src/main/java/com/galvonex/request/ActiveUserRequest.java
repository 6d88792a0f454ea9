/*
 * Activates an account by posting {"userName": …} with a fixed appkey and signature header;
 * parsing the reply into BaseLoginRequest.Result is inherited.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活用户
 */
public class ActiveUserRequest extends BaseLoginRequest {
    private String userName;
    public ActiveUserRequest(String userName,Response.Listener<BaseLoginRequest.Result> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/newrest/activeUser"), listener);
        this.userName = userName;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Headers go into the map returned by BaseLoginRequest, which must be non-null.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("userName", userName);
        return obj.toString();
    }
}
