/*
 * Sends a verification message to a contact. The caller fills userId, phone, msg and msgType
 * through the setters, and getPureJSON writes all four into the JSON body when the request is
 * sent; the response body is ignored and the listener receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVerifyMsgRequest extends PureJSONRequest<Void> {
    private String userId;

    private String phone;

    private String msg;

    /**
     * Defaults to 0, so an unset type is sent as "0".
     */
    private int msgType = 0;

    public SendVerifyMsgRequest(Response.Listener<Void> listener) {
        super(UrlUtils
                .getDefaultServerUrl("openaccess/extcontact/sendVerifyMsg"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Same appkey and signature headers as the other signed requests; super must return a
        // mutable map.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null String field drops its key from the body, since org.json's put removes a key for
        // a null value; msgType is always present.
        json.put("userId", userId);
        json.put("phone", phone);
        json.put("msg", msg);
        // Sent as a string, e.g. 1 becomes "1".
        json.put("msgType", String.valueOf(msgType));
        return json.toString();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
