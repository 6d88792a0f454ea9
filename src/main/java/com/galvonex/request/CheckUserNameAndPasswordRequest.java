/*
 * Checks an account and password against the server: setParams stores both, getPureJSON sends
 * them, and parse passes the reply text to the listener unchanged, so the caller must read any
 * data from it.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验账号密码：当前用户的账号与输入的密码，校验通过即成功，响应原样交给调用方
 */
public class CheckUserNameAndPasswordRequest extends PureJSONRequest<String> {
    private String userName;
    private String password;

    public CheckUserNameAndPasswordRequest(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/newrest/checkUserNameAndPassword"), listener);
    }

    public void setParams(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userName", userName);
        json.put("password", password);
        return json.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        // No parsing happens here, so a malformed reply still reaches the listener as a success
        // carrying its raw text.
        return json;
    }
}
