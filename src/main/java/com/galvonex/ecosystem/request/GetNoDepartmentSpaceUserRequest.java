/*
 * Fetches the users with no department inside a space, through a different endpoint from the
 * league variant. getPureJSON sends the enterprise id under "id" together with "userType", and
 * parse reads the reply as a bare array of EcoUser.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取“无部门人员”列表
 */
public class GetNoDepartmentSpaceUserRequest extends PureJSONRequest<List<EcoUser>> {
    private String enterpriseId;
    private String userType;//用户类型

    @Override
    protected List<EcoUser> parse(String result) throws ParseException {
        try {
            // The reply must be a top-level JSON array. Any mapping failure is wrapped in
            // ParseException.
            return GsonTools.jsonToList(result, EcoUser.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetNoDepartmentSpaceUserRequest(Response.Listener<List<EcoUser>> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/getDefaultDepartmentUser"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The enterprise id is keyed as "id" here, not "organizaId" as in the league requests.
        jsonObject.putOpt("id", enterpriseId);
        jsonObject.putOpt("userType", userType);
        return jsonObject.toString();
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
