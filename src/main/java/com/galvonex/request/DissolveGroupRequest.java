/*
 * Asks the server to dissolve the group set through setParam, sending only the group id. The reply
 * body is ignored, since parse always returns null. parseErrorCode maps error codes to chat-detail
 * messages.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解散群组
 */
public class DissolveGroupRequest extends PureJSONRequest<Void> {
    private String groupId;

    public DissolveGroupRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/dissolveGroup"), listener);
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // A null id, as when setParam was never called, makes put drop the key, so the body
        // becomes an empty object.
        param.put("groupId", groupId);
        return param.toString();
    }

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    @Override
    protected String parseErrorCode(int errCode, final List<String> resultInfo) {
        // Passes the chat-detail module, a null second argument, this request's URL and the
        // server's result info along with the code.
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null, errCode, getUrl(), resultInfo);
    }

    public void setParam(String groupId) {
        this.groupId=groupId;
    }
}
