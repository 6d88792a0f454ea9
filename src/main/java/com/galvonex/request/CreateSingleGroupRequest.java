/*
 * Creates a group holding only the current user, with an optional name: setParam stores the name,
 * getPureJSON sends it, and parse turns the reply object into a Group through
 * GroupListResponse.parseGroup.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建一个只有自己的群（可带群名），用于生成群二维码邀请他人
 */
public class CreateSingleGroupRequest extends PureJSONRequest<Group> {
    private String groupName;

    public CreateSingleGroupRequest(Response.Listener<Group> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/createSingleGroup"), listener);
    }

    public void setParam(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // Unlike the other bodies here, a missing name is sent as an empty string, so the
        // groupName key is always present.
        param.put("groupName", groupName == null ? "" : groupName);
        return param.toString();
    }

    @Override
    protected Group parse(String json) throws ParseException {
        try {
            return GroupListResponse.parseGroup(new JSONObject(json));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
