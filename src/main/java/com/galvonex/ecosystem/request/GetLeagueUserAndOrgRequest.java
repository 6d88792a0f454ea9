/*
 * Fetches the users and sub-organizations under one organization of a league. It posts the
 * enterprise and org ids and maps the whole reply onto an EcoOrgWrapper with Gson. Both ids are
 * set through setters before sending, and putOpt leaves any unset one out of the body.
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

public class GetLeagueUserAndOrgRequest extends PureJSONRequest<EcoOrgWrapper> {

    private String enterpriseId;
    private String orgId;

    public GetLeagueUserAndOrgRequest(
            Response.Listener<EcoOrgWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl(
                "api/league/organization/pc/getUserAndOrgInfoByOrgId"),
                listener);
    }

    @Override
    protected EcoOrgWrapper parse(String result) throws ParseException {
        try {
            // Any failure while mapping, including malformed JSON, is rethrown as ParseException.
            return GsonUtils.fromJson(result, EcoOrgWrapper.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The enterprise id goes out under the key "organizaId", spelled exactly as the server
        // field is written here.
        jsonObject.putOpt("organizaId", enterpriseId);
        jsonObject.putOpt("orgId", orgId);
        return jsonObject.toString();
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

}
