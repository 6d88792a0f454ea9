/*
 * Sets the "pushImportantMsg" user status to the value given to setParam, sending form fields
 * through a POST rather than a JSON body. initUrl supplies the address and getParams builds the
 * fields from mValue. parse reads back the value the server reports.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToggleFocusAttentionRequest extends Request<ToggleFocusAttentionRequest.Response> {
    public class Response {
        public String importantMsgPush;
    }

    /**
     * An empty reply gives a Response whose importantMsgPush stays null. If the reply lacks the
     * field, optString yields "". Text that cannot be parsed is wrapped in ParseException.
     */
    @Override
    protected Response parse(String s) throws ParseException {
        Response response = new Response();
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                response.importantMsgPush = jsonObject.optString("pushImportantMsg");
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
        return response;
    }

    public ToggleFocusAttentionRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        // 1: POST
        super(1, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalServerUrl("xuntong/ecLite/convers/user/setStatus.action");
    }

    /**
     * Builds a fresh map on each call. The name is fixed, and the value is whatever setParam last
     * stored, null if it was never called.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", mValue);
        params.put("name", "pushImportantMsg");
        return params;
    }

    private String mValue;

    public void setParam(String value) {
        mValue = value;
    }

}
