/*
 * Sets one status key on a group, such as HISTORY_MSG or BANNED, to an int value. setParams stores
 * groupId, key and value; getParams sends them as form parameters to the URL from initUrl, and
 * parse reads groupId and status from the reply into the inner Response. Because that inner
 * Response shadows the networksdk Response, the constructor names the listener type by its full
 * package.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置群的状态
 */

public class SetGroupStatusRequest extends Request<SetGroupStatusRequest.Response> {

    /**
     * Key names meant for setParams; the class itself does not check that key is one of them.
     */
    public final static String HISTORY_MSG = "historyMsg";
    public final static String BANNED = "banned";

    private String groupId;
    private String key;
    private int value;

    public SetGroupStatusRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(1, listener);
    }


    @Override
    protected Response parse(String json) throws ParseException {
        Response bean = new Response();
        try {
            JSONObject jsonObject = new JSONObject(json);
            bean.groupId = jsonObject.optString("groupId");
            // Missing fields fall back to org.json's opt defaults; a body that is not a JSON
            // object is rethrown as ParseException.
            bean.status = jsonObject.optInt("status");
            return bean;
        } catch (Exception ex) {
            throw new ParseException(ex);
        }
    }

    public void setParams(String groupId, String key, int value) {
        this.groupId = groupId;
        this.key = key;
        this.value = value;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalServerUrl("xuntong/ecLite/convers/setGroupStatus");
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("key", key);
        // The value goes as text, e.g. setParams("g1", BANNED, 1) sends groupId=g1, key=banned,
        // value=1.
        params.put("value", String.valueOf(value));
        return params;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing request; parse creates it
     * from within that request.
     */
    public class Response {

        public String groupId;
        public int status;
    }

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    @Override
    protected String parseErrorCode(int errorCode, List<String> params) {
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null, errorCode, getUrl(), params);
    }

}
