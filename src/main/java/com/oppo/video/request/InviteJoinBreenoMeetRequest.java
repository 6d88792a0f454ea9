/*
 * Invites users to an existing room by posting a JSON body with the room id and target user list
 * to the inviteJoin path on the normal server. The open token is added to the headers, and the
 * reply comes back as the logged raw string.
 */
package com.oppo.video.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteJoinBreenoMeetRequest extends PureJSONRequest<String> {

    private String roomId;
    private List<String> toUserList;


    public InviteJoinBreenoMeetRequest(Response.Listener listener) {
        super(UrlUtils.getNormalServerUrl("/oppomeeting/breenomeet/inviteJoin"), listener);
    }

    @Override
    protected String parse(String result) throws ParseException {
        YZJLog.debugDefault("InviteJoinBreenoMeetRequest#result:" + result);

        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("roomId", roomId);
        // A list becomes a JSON array in list order, so [a, b] gives ["a","b"]. A null list is put
        // as null, which org.json treats as removing the key, so the field is omitted rather than
        // sent empty.
        jsonObject.put("toUserList", toUserList == null ? null : new JSONArray(toUserList));
        return jsonObject.toString();
    }

    public String getRoomId() {
        return roomId;
    }

    public List<String> getToUserList() {
        return toUserList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setToUserList(List<String> toUserList) {
        this.toUserList = toUserList;
    }
}
