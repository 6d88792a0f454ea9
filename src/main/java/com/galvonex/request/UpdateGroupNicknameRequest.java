/*
 * Builds the JSON body for the group nickname update call and ignores the reply. Call setParam
 * before the request is sent, because getPureJSON reads both fields only at that point.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the current user's nickname in a group. A successful response body is ignored.
 */
public class UpdateGroupNicknameRequest extends PureJSONRequest<Void> {

    private String groupId;
    private String nickname;

    public UpdateGroupNicknameRequest(com.galvonex.networksdk.network.Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/updateGroupNickname.action"), listener);
    }

    @Override
    protected Void parse(String s) throws ParseException {
        // Returns null for any body, so the listener gets no data on success.
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null groupId or nickname is left out of the object by org.json; with no setParam call
        // the body is "{}".
        jsonObject.put("groupId", groupId);
        jsonObject.put("nickname", nickname);
        return jsonObject.toString();
    }

    public void setParam(String groupId, String nickname) {
        this.groupId = groupId;
        this.nickname = nickname;
    }
}
