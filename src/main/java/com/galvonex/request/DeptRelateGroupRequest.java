/*
 * Makes an existing group the department group of a department: the constructor takes the
 * department id, its name and the group id, getPureJSON sends them, and the reply is ignored, so
 * the listener gets null on success. There are no setters, so each instance always sends the
 * values it was built with.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把一个已有的群设为部门的部门群
 */
public class DeptRelateGroupRequest extends PureJSONRequest<Void> {
    private String orgId;
    private String orgName;
    private String groupId;

    public DeptRelateGroupRequest(String orgId, String orgName, String groupId, Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/relateDeptGroup"), listener);
        this.orgId = orgId;
        this.orgName = orgName;
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("orgId", orgId);
        param.put("orgName", orgName);
        param.put("groupId", groupId);
        return param.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
