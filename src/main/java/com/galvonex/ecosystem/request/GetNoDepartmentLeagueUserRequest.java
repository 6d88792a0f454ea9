/*
 * Fetches the users of a league enterprise who belong to no department. The enterprise id from
 * setEnterpriseId is sent as "organizaId", and the reply body is read as a top-level JSON array of
 * EcoUser.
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
public class GetNoDepartmentLeagueUserRequest extends PureJSONRequest<List<EcoUser>> {
    private String enterpriseId;

    @Override
    protected List<EcoUser> parse(String result) throws ParseException {
        try {
            // The whole reply is handed to GsonTools as a list, so the response must be an array
            // rather than an object. Any failure becomes ParseException.
            return GsonTools.jsonToList(result, EcoUser.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetNoDepartmentLeagueUserRequest(Response.Listener<List<EcoUser>> listener) {
        super(UrlUtils.getDefaultServerUrl("api/league/organization/pc/getDefaultDepartmentUser"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // With no enterprise id set, putOpt drops the key and the body is {}.
        jsonObject.putOpt("organizaId", enterpriseId);
        return jsonObject.toString();
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
