/*
 * Fetches the users and child organizations under one organization inside a space. Callers fill
 * enterpriseId, orgId and userType through setters, and getPureJSON sends them as "id", "orgId"
 * and "userType". parse maps the reply object onto EcoOrgWrapper via Gson. It differs from
 * GetLeagueUserAndOrgRequest in its endpoint, its id key and the extra userType.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSpaceUserAndOrgRequest extends PureJSONRequest<EcoOrgWrapper> {
    private String enterpriseId;
    private String orgId;
    private String userType;//用户类型

    public GetSpaceUserAndOrgRequest() {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/getUserAndOrgInfoByOrgIdBiz"), null);
    }

    public GetSpaceUserAndOrgRequest(Response.Listener<EcoOrgWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/getUserAndOrgInfoByOrgIdBiz"), listener);
    }

    @Override
    protected EcoOrgWrapper parse(String result) throws ParseException {
        try {
            // Gson or JSON errors surface as ParseException.
            return GsonUtils.fromJson(result, EcoOrgWrapper.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt omits any of the three fields that is still null. For example, with only orgId
        // set the body is {"orgId":...}.
        jsonObject.putOpt("id", enterpriseId);
        jsonObject.putOpt("orgId", orgId);
        jsonObject.putOpt("userType", userType);
        return jsonObject.toString();
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
