/*
 * Builds a login request that posts a phone number and SMS check code as a JSON body to the
 * verifySmsCodeAndActiveLoginName path on the normal server URL. It adds app key and signature
 * headers, and callers fill both fields, for example through setParams, before the request is
 * sent.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifySmsCodeAndActiveLoginNameRequest extends BaseLoginRequest {

    public VerifySmsCodeAndActiveLoginNameRequest(Response.Listener<Result> listener) {
        super(UrlUtils.getNormalServerUrl("openaccess/newrest/verifySmsCodeAndActiveLoginName"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The two entries are put into the map the base class returns, on top of its own headers.
        final Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    public String phone;
    public String checkCode;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // With org.json, putting a null value leaves that key out, so an unset phone or checkCode
        // is simply missing from the body.
        body.put("phone", phone);
        body.put("checkCode", checkCode);
        return body.toString();
    }

    public void setParams(String phone, String checkCode) {
        this.phone = phone;
        this.checkCode = checkCode;
    }
}
