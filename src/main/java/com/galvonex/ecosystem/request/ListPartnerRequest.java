/*
 * Loads the partners of a space that belong to one role group. Callers set spaceId, roleGroupId
 * and page before sending. getPureJSON sends the two ids plus "skip" and a fixed "limit" of 2000,
 * and parse maps the reply's "list" array to PartnerBean items via GsonTools. The body matches
 * ListNoGroupPartnerRequest apart from the extra role group id, and the endpoint differs.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按角色组加载伙伴
 */
public class ListPartnerRequest extends PureJSONRequest<List<PartnerBean>> {
    private String spaceId;//空间ID
    private String roleGroupId;//角色组ID
    /**
     * Primitive, so it starts at 0 and is sent even when setPage is never called.
     */
    private int page;

    public ListPartnerRequest() {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/pc/listPartnerByRoleGroupIdBiz"),
                null);
    }

    public ListPartnerRequest(Response.Listener<List<PartnerBean>> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/pc/listPartnerByRoleGroupIdBiz"), listener);
    }

    @Override
    protected List<PartnerBean> parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply without a "list" array fails as ParseException.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            return GsonTools.jsonToList(jsonArray.toString(), PartnerBean.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("spaceId", spaceId);
        jsonObject.putOpt("roleGroupId", roleGroupId);
        // The page number goes straight into "skip". With no setPage call the body carries
        // "skip":0 and "limit":2000.
        jsonObject.putOpt("skip", page);
        jsonObject.putOpt("limit", 2000);
        return jsonObject.toString();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRoleGroupId(String roleGroupId) {
        this.roleGroupId = roleGroupId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
