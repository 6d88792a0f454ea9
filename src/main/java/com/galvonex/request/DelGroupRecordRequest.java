/*
 * Asks the server to delete the chat record of the group set through setParam, sending only the
 * group id. The reply is not read. parseErrorCode turns error codes into messages from the
 * chat-detail text module.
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
 * 删除群聊中的聊天记录
 */
public class DelGroupRecordRequest extends PureJSONRequest<DelGroupRecordRequest.Response> {
    public class Response {

    }

    private String groupId;

    public DelGroupRecordRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/delGroupRecord.action"), listener);
    }

    @Override
    protected Response parse(String json) throws ParseException {
        return new Response();
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("groupId", groupId);
        return param.toString();
    }

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    @Override
    protected String parseErrorCode(int errCode, final List<String> resultInfo) {
        // Builds the message from the error code, the chat-detail module, this request's URL and
        // the server's result info; the second argument is always null here.
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null, errCode, getUrl(), resultInfo);
    }

    public void setParam(String id) {
        groupId = id;
    }
}
