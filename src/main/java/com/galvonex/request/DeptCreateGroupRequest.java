/*
 * Creates a department group: the four setters fill orgId, orgName, oId and the admin person ids,
 * getPureJSON sends them, and parse pulls the new group id out of the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为部门创建部门群，成功返回新群的 groupId
 */
public class DeptCreateGroupRequest extends PureJSONRequest<String> {
    private String orgId;
    private String orgName;
    private String oId;
    private JSONArray adminPersonIds;

    public DeptCreateGroupRequest(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/createDeptGroup"), listener);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    public void setAdminPersonIds(JSONArray adminPersonIds) {
        this.adminPersonIds = adminPersonIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("orgId", orgId);
        param.put("orgName", orgName);
        param.put("oId", oId);
        // The JSONArray is nested as an array in the body; if it was never set, the key is left
        // out.
        param.put("adminPersonIds", adminPersonIds);
        return param.toString();
    }

    /**
     * data 是对象时取其中的 groupId，否则 data 本身就是 groupId
     */
    @Override
    protected String parse(String json) throws ParseException {
        try {
            // Example: {"groupId":"g1"} gives g1, while an object without groupId gives an empty
            // string, since optString falls back to "".
            return new JSONObject(json).optString("groupId");
        } catch (JSONException e) {
            // Text that is not a JSON object, such as a bare id, is returned as it is.
            return json;
        }
    }
}
