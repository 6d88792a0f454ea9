/*
 * Fetches the leagues for the current user, as a deprecated request. It sends a group id only when
 * one is set. getPureJSON asks for page 1 with size 2000, and parse maps the reply's "list" array
 * to LeagueBean items via GsonTools.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取联盟
 */
@Deprecated
public class ListLeagueRequest extends PureJSONRequest<List<LeagueBean>> {
    private String groupId;

    @Override
    protected List<LeagueBean> parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply without "list" ends in ParseException rather than an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            return GsonTools.jsonToList(jsonArray.toString(), LeagueBean.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public ListLeagueRequest(Response.Listener<List<LeagueBean>> listener) {
        super(UrlUtils.getDefaultServerUrl("api/league/linkleague/pc/listByUser"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("page", 1);
        // The body is {"page":1,"size":2000}, plus "groupId" only when setGroupId gave a non-null
        // value.
        jsonObject.putOpt("size", 2000);
        jsonObject.putOpt("groupId", groupId);
        return jsonObject.toString();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
