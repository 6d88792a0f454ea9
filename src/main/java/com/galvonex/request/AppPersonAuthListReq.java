/*
 * Requests each application's authorization status for a user, posting oid, openToken, type and
 * eid and turning the JSON array reply into PersonAuth entries. @Data on the request generates
 * setters for those four fields, which must be called before the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 「协作」获取用户授权给各应用的状态
 */
@Data
public class AppPersonAuthListReq extends PureJSONRequest<List<AppPersonAuthListReq.PersonAuth>> {
    /**
     * Any of these left null is dropped from the body by org.json.
     */
    private String oid, openToken, type, eid;

    @Override
    protected List<PersonAuth> parse(String s) throws ParseException {
        // A JSONException returns the entries parsed so far rather than failing the request;
        // missing keys give empty strings or 0.
        List<PersonAuth> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                PersonAuth personAuth = new PersonAuth();
                personAuth.setAppName(jsonObject.optString("appName"));
                personAuth.setAppId(jsonObject.optString("appId"));
                personAuth.setStatus(jsonObject.optInt("status"));
                // The reply's "oid" key is stored in the oId field, whose Lombok setter is setOId.
                personAuth.setOId(jsonObject.optString("oid"));
                list.add(personAuth);
            }
        } catch (JSONException e) {
        }
        return list;
    }

    public AppPersonAuthListReq(Response.Listener<List<PersonAuth>> listener) {
        super(UrlUtils.getDefaultServerUrl("openapi/client/v1/authorization/rest/personauth/list"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("oid", oid);
        obj.put("openToken", openToken);
        obj.put("type", type);
        obj.put("eid", eid);
        return obj.toString();
    }

    @Data
    public class PersonAuth {
        private String
                appName,//	应用名称
                appId;//string	是	应用 id
        private int status;
        private String oId;//	string	是	oid
    }
}
