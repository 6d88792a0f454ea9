/*
 * Fetches the spaces linked to a group chat as a list of SpaceBean. The group id from setGroupId
 * is sent with a fixed first page of size 2000. parse maps the "list" array of the reply object
 * through GsonTools.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群关联的空间
 */
public class ListSpaceRequest extends PureJSONRequest<List<SpaceBean>> {
    private String groupId;

    @Override
    protected List<SpaceBean> parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws on a missing "list", which becomes ParseException, while an
            // empty array gives an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            return GsonTools.jsonToList(jsonArray.toString(), SpaceBean.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }


    public ListSpaceRequest(Response.Listener<List<SpaceBean>> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/pc/getSpaceList"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("page", 1);
        // Only page 1 is requested. A null groupId is left out, giving {"page":1,"size":2000}.
        jsonObject.putOpt("size", 2000);
        jsonObject.putOpt("groupId", groupId);
        return jsonObject.toString();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
