/*
 * Fetches the child role groups of one role group in a space. Callers set spaceId and roleGroupId,
 * and getPureJSON sends both. parse takes the "children" array from the reply object, turns it
 * back into text and lets GsonTools map it to RoleGroupsBean items.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取子角色组
 */
public class ListChildRoleGroupRequest extends PureJSONRequest<List<RoleGroupsBean>> {
    private String spaceId;//空间ID
    private String roleGroupId;//角色组ID

    public ListChildRoleGroupRequest() {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/pc/listChildRoleGroupByRoleGroupId"), null);
    }

    public ListChildRoleGroupRequest(Response.Listener<List<RoleGroupsBean>> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/pc/listChildRoleGroupByRoleGroupId"), listener);
    }

    @Override
    protected List<RoleGroupsBean> parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply without a "children" array makes getJSONArray throw, which surfaces as
            // ParseException. An empty array yields an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("children");
            // The array is written back out as a string because GsonTools.jsonToList is given JSON
            // text, as in the other requests.
            return GsonTools.jsonToList(jsonArray.toString(), RoleGroupsBean.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }

    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt drops unset ids, so the body carries only the ones that were given.
        jsonObject.putOpt("spaceId", spaceId);
        jsonObject.putOpt("roleGroupId", roleGroupId);
        return jsonObject.toString();
    }

    public void setRoleGroupId(String roleGroupId) {
        this.roleGroupId = roleGroupId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
