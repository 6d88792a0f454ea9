/*
 * Sends appId, eid and groupId as one JSON object and decodes the reply, a JSON array, with Gson
 * into RoleInfo objects. All three setters should run first, because getPureJSON reads the fields
 * only when the body is built.
 */
package com.galvonex.contact.role.requests;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The roles of one role group (groupId) of an app.
 */
public class GetRoleByGroupIdForMobileRequest extends PureJSONRequest<List<RoleInfo>> {

    private String appId;
    private String eid;
    /**
     * The group whose roles are wanted; it is sent unchanged as "groupId".
     */
    private String groupId;

    public GetRoleByGroupIdForMobileRequest(Response.Listener<List<RoleInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/roletag/getRoleByGroupIdForMobile"), listener);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // An unset field leaves its key out of the body, because org.json's put with a null value
        // removes the key.
        json.put("appId", appId);
        json.put("eid", eid);
        json.put("groupId", groupId);
        return json.toString();
    }

    @Override
    protected List<RoleInfo> parse(String result) throws ParseException {
        try {
            return GsonUtils.fromJsonWithType(result, new TypeToken<List<RoleInfo>>() {
            });
        } catch (Exception e) {
            // A Gson or conversion failure is wrapped as a ParseException, so the listener never
            // gets a partial list.
            throw new ParseException(e);
        }
    }
}
