/*
 * Sends a group id, together with lists of space ids and league ids, as one JSON body to the
 * server's setSpaceGroup endpoint and expects no response payload. Callers set the three values
 * before the request goes out, because getPureJSON reads the fields only when the body is built.
 * Server error codes are turned into user-facing messages by the shared error-code helper under
 * the im_set_space_group module, using this request's URL and the server's error messages.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetSpaceGroupRequest extends PureJSONRequest<Void> {
    private String groupId;
    /**
     * Both lists start empty, so if a setter is never called the body still carries an empty array
     * for that key.
     */
    private List<String> spaceIds = new ArrayList<>();
    private List<String> leagueIds = new ArrayList<>();

    public SetSpaceGroupRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/pc/setSpaceGroup"), listener);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSpaceIds(List<String> spaceIds) {
        this.spaceIds = spaceIds;
    }

    public void setLeagueIds(List<String> leagueIds) {
       this.leagueIds=leagueIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt leaves a key out when its value is null, so an unset group id produces a body
        // with no groupId field at all.
        jsonObject.putOpt("groupId", groupId);
        jsonObject.putOpt("spaceIds", new JSONArray(spaceIds));
        jsonObject.putOpt("leagueIds", new JSONArray(leagueIds));
        return jsonObject.toString();
    }

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // The response text is ignored and the listener receives null, so any success signal comes
        // only from the request completing.
        return null;
    }

    @Override
    protected String parseErrorCode(int errorCode, List<String> errorMs) {
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(
                FlutterMultiLangModel.MultiModule.im_set_space_group, null, errorCode, getUrl(), errorMs);
    }
}
