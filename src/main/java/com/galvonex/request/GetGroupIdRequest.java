/*
 * Looks up a department's group: setOrgId stores the department id, getPureJSON sends it as the
 * only key, and parse maps the reply onto DeptGetGroupIdInfo with Gson.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.DeptGetGroupIdInfo;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询部门的部门群：群 id 和群管理员
 */
public class GetGroupIdRequest extends PureJSONRequest<DeptGetGroupIdInfo> {
    private String orgId;

    public GetGroupIdRequest(Response.Listener<DeptGetGroupIdInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("msgassist/dept/getGroupId.json"), listener);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("orgId", orgId);
        return object.toString();
    }

    @Override
    protected DeptGetGroupIdInfo parse(String json) throws ParseException {
        try {
            return GsonUtils.fromJson(json, DeptGetGroupIdInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
