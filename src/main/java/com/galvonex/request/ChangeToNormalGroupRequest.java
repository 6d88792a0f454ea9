/*
 * Posts a group id and a source id to detach the group, wrapping the raw reply in the nested
 * Response. The class opts into error-code handling. Server error codes are turned into
 * user-facing messages through HandlerRequestErrorCodeUtils under the im_chat_detail module.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 如果群组是隶属于 业态组，那么移除 业态组id，变成普通群组
 */

public class ChangeToNormalGroupRequest
        extends PureJSONRequest<ChangeToNormalGroupRequest.Response> {
    private String groupId;
    private String sourceId;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("sourceId", sourceId);
        return jsonObject.toString();
    }

    @Override
    protected Response parse(String json) throws ParseException {
        Response response = new Response();
        // The response string is kept exactly as received, including null or empty text, and
        // interpretation is left to the listener.
        response.body = json;
        return response;
    }

    @Override
    protected boolean handlerErrorCode() {
        // Returning true switches on the code-to-message path that parseErrorCode serves.
        return true;
    }

    @Override
    protected String parseErrorCode(int code, List<String> errorData) {
        // The request URL and any extra error data travel with the code, so the message lookup can
        // tailor its text. The null argument is passed through unchanged.
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(
                FlutterMultiLangModel.MultiModule.im_chat_detail, null, code,
                getUrl(), errorData);
    }

    public class Response {
        public String body;
    }

    public ChangeToNormalGroupRequest(
            com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(
                UrlUtils.getDefaultServerUrl("groupassist/banner/inner/del"),
                listener);
    }

    /**
     * gid fills groupId and sid fills sourceId. Call this before sending, or both keys are omitted
     * from the body.
     */
    public void setParam(String gid, String sid) {
        groupId = gid;
        sourceId = sid;
    }
}
