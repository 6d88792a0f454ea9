/*
 * Submits a phone number, its verification code and a bind-check flag, identified by a token, to
 * update the phone account. setParams stores the four values, getPureJSON sends them as string
 * fields, and getHeaders adds a constant appkey and an EnvConfig signature. The listener receives
 * null.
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

public class UpdatePhoneAccountRequest extends PureJSONRequest<Void> {

    private String token;
    private String phone;   //手机号
    private String checkCode; //验证码
    private String isCheckBind;

    public UpdatePhoneAccountRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/user/phoneupdate/updatePhoneAccount"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {

        // Fields never set through setParams are null, and org.json leaves them out, so a missing
        // token sends no "token" key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("phone", phone);
        jsonObject.put("checkCode", checkCode);
        jsonObject.put("isCheckBind", isCheckBind);
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The two entries are added to whatever map super.getHeaders() returns, and the signature
        // is read again on each call.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");//目前固定
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    protected Void parse(String s) throws ParseException {

        return null;
    }

    public void setParams(String token, String phone, String checkCode, String isCheckBind) {
        this.token = token;
        this.phone = phone;
        this.checkCode = checkCode;
        this.isCheckBind = isCheckBind;
    }
}
