/*
 * Sends a phone number and a check code as a JSON body to the verify-and-activate endpoint,
 * through the shared login request base. The isForeign flag picks the KeepSms path variant.
 * getHeaders adds an app key and a signature taken from the environment config on top of the base
 * headers.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCheckCodeAndActiveUserRequest extends BaseLoginRequest {

    // 手机号
    public String phone;
    // 验证码
    public String checkCode;

    public VerifyCheckCodeAndActiveUserRequest(boolean isForeign, Response.Listener<Result> listener) {
        super(UrlUtils.getNormalServerUrl(isForeign ? "/openaccess/newrest/verifyCheckCodeAndActiveUserKeepSms" : "/openaccess/newrest/verifyCheckCodeAndActiveUser"), listener);
    }

    public void setParams(String phone, String checkCode) {
        this.phone = phone;
        this.checkCode = checkCode;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Builds on the map returned by the base class. Headers it already sets are kept, and the
        // two puts below add their keys or replace any entries with the same name.
        Map<String, String> headerMap = super.getHeaders();
        headerMap.put("appkey", "eHVudG9uZw");
        headerMap.put("signature", EnvConfig.getHeaderSignature2());
        return headerMap;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("checkCode", checkCode);
        return json.toString();
    }

}
