/*
 * Dissolves a department's group: setOrgId stores the department id, which getPureJSON sends as
 * the only key, and parse ignores the reply, so the listener gets null on success.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解散部门的部门群
 */
public class DeptDeleteGroup extends PureJSONRequest<Void> {
    private String orgId;

    public DeptDeleteGroup(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/deleteDeptGroup"), listener);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // An orgId never set is null and is dropped by put, leaving an empty body {}.
        param.put("orgId", orgId);
        return param.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
