/*
 * Requests the list of application authorization types by posting an empty JSON object. It builds
 * one AuthType for each element of the JSON array reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 「协作」获取应用授权类型列表
 */
public class AppAuthTypeListRequest extends PureJSONRequest<List<AppAuthTypeListRequest.AuthType>> {
    @Override
    protected List<AuthType> parse(String s) throws ParseException {
        List<AuthType> list = new ArrayList<>();
        // A JSONException stops parsing and returns the entries read so far, which is an empty
        // list when the reply is not an array. Bad JSON never fails the request.
        try {
            JSONArray array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                AuthType authType = new AuthType();
                // Missing keys become an empty string for name and desc and 0 for type.
                authType.setName(jsonObject.optString("name"));
                authType.setType(jsonObject.optInt("type"));
                authType.setDesc(jsonObject.optString("desc"));
                list.add(authType);
            }
        } catch (JSONException e) {
        }
        return list;
    }

    public AppAuthTypeListRequest(Response.Listener<List<AuthType>> listener) {
        super(UrlUtils.getDefaultServerUrl("openapi/client/v1/authorization/rest/authtype/list"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        return obj.toString();
    }

    @Data
    public static class AuthType implements Serializable {
        private String name;
        private int type;
        private String desc;

    }
}
