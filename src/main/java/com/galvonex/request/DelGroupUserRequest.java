/*
 * Removes the listed users from a group, sending the group id and a userId array. parseErrorCode
 * turns error codes into chat-detail messages, and the reply body is ignored.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelGroupUserRequest extends PureJSONRequest<DelGroupUserRequest.Response> {

    private String groupId;
    /**
     * Public and initially empty, so it can be filled directly instead of through setParam, which
     * replaces it by reference.
     */
    public List<String> userIds = new LinkedList<>();

    @Override
    protected Response parse(String json) throws ParseException {

        return new Response();
    }

    public class Response {

    }

    public DelGroupUserRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/v2/delGroupUser.action"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject param = new JSONObject();
        param.put("groupId", groupId);
        // The key is userId even though it carries every id; an empty list sends an empty array.
        param.put("userId", new JSONArray(userIds));

        return param.toString();
    }

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    @Override
    protected String parseErrorCode(int errCode, final List<String> resultInfo) {
        // Same mapping as the other group requests: chat-detail module, a null second argument,
        // this URL and the result info.
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null, errCode, getUrl(), resultInfo);

    }

    public void setParam(String groupId, List<String> userIds) {
        this.groupId = groupId;
        this.userIds = userIds;
    }
}
