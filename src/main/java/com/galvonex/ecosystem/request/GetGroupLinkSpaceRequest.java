/*
 * Asks the server, by group id, for the spaces and leagues linked to a group chat. The caller sets
 * the id with setGroupId before sending, getPureJSON turns it into the request body, and parse
 * builds a LinkSpaceBean from the reply. parse copies "groupId" into the bean and hands the
 * "spaces" and "leagues" arrays to the bean's setters.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.ecosystem.data.LinkSpaceBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组关联的空间
 */
public class GetGroupLinkSpaceRequest extends PureJSONRequest<LinkSpaceBean> {
    private String groupId;

    public GetGroupLinkSpaceRequest() {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/pc/getSpaceGroup"), null);
    }

    public GetGroupLinkSpaceRequest(Response.Listener<LinkSpaceBean> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/pc/getSpaceGroup"), listener);
    }

    @Override
    protected LinkSpaceBean parse(String result) throws ParseException {
        LinkSpaceBean bean = new LinkSpaceBean();
        try {
            JSONObject jsonObject = new JSONObject(result);
            bean.groupId = jsonObject.optString("groupId");
            JSONArray spaceArray = jsonObject.optJSONArray("spaces");
            JSONArray leagueArray = jsonObject.optJSONArray("leagues");
            // Either array may be absent from the reply. optJSONArray then gives null, the
            // matching setter is not called, and the bean keeps its initial value for that part.
            if (spaceArray != null) {
                bean.setSpaces(spaceArray);
            }
            if (leagueArray != null) {
                bean.setLeagues(leagueArray);
            }
            return bean;
        } catch (Exception e) {
            throw new ParseException(e);
        }

    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips a null value, so if setGroupId was never called the body is just {}.
        jsonObject.putOpt("groupId", groupId);
        return jsonObject.toString();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
