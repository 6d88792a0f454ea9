/*
 * Fetches the enterprises of a league space for the current user. getPureJSON sends the league id
 * with a fixed first page of up to 500 items. parse pulls the "list" array out of the reply object
 * and maps it to LeagueEnterpriseBean through GsonTools.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取联盟空间内所有企业
 */
public class ListLeagueEnterpriseRequest extends PureJSONRequest<List<LeagueEnterpriseBean>> {

    /**
     * Set through setLeagueId. If it is left null, putOpt omits it and only the paging fields are
     * sent.
     */
    private String leagueId;

    public ListLeagueEnterpriseRequest() {
        super(UrlUtils.getDefaultServerUrl("api/league/organization/pc/listOrganizationByUser"), null);
    }

    @Override
    protected List<LeagueEnterpriseBean> parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "list" makes getJSONArray throw, and that is wrapped as ParseException.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            return GsonTools.jsonToList(jsonArray.toString(), LeagueEnterpriseBean.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public ListLeagueEnterpriseRequest(Response.Listener<List<LeagueEnterpriseBean>> listener) {
        super(UrlUtils.getDefaultServerUrl("api/league/organization/pc/listOrganizationByUser"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("leagueId", leagueId);
        // Paging is fixed at page 1 with size 500, and this class requests no other page.
        jsonObject.putOpt("page", 1);
        jsonObject.putOpt("size", 500);
        return jsonObject.toString();
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }
}
