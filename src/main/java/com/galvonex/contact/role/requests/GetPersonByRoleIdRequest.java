/*
 * Sends appId, eid and roleId in a JSON body and decodes the JSON array reply with Gson into
 * RolePersonInfo entries. Each value comes from its setter, which must run before the request is
 * sent.
 */
package com.galvonex.contact.role.requests;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.contact.domain.RolePersonInfo;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The persons holding one role (roleId) of an app.
 */
public class GetPersonByRoleIdRequest extends PureJSONRequest<List<RolePersonInfo>> {

    private String appId;
    /**
     * Set by the caller rather than read from Me, so the caller chooses the company to query.
     */
    private String eid;
    private String roleId;

    public GetPersonByRoleIdRequest(Response.Listener<List<RolePersonInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/roletag/getPersonByRoleId"), listener);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        // A field left null is dropped from the body, since org.json's put removes a key whose
        // value is null.
        json.put("eid", eid);
        json.put("roleId", roleId);
        return json.toString();
    }

    @Override
    protected List<RolePersonInfo> parse(String result) throws ParseException {
        try {
            // The TypeToken keeps List<RolePersonInfo> available to Gson at runtime. A reply that
            // is not such an array ends in a ParseException.
            return GsonUtils.fromJsonWithType(result, new TypeToken<List<RolePersonInfo>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
