/*
 * Builds the account-and-password login request posted to login-service/user/login, with the reply
 * parsed by BaseLoginRequest. It adds no headers of its own, unlike the token-based login
 * requests.
 */
package com.galvonex.account.login.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseLoginRequest {

    private String eid;
    private String userName;
    private String password; // 登录口令
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String accountType; // 用户帐号类型，非空时才传递
    private String verifyCode; // 验证码
    private String loginType;

    public LoginRequest(Response.Listener<Result> mListener) {
        super(UrlUtils.getDefaultServerUrl("/login-service/user/login"), mListener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // eid through deviceType are always put, and a null value drops the key. accountType,
        // verifyCode and loginType are added only when non-empty, so an empty string is never sent
        // for them.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("eid", eid);
        jsonObj.put("userName", userName);
        jsonObj.put("password", password);
        jsonObj.put("appClientId", appClientId);
        jsonObj.put("deviceId", deviceId);
        jsonObj.put("deviceType", deviceType);
        if (!TextUtils.isEmpty(accountType)) {
            jsonObj.put("accountType", accountType);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            jsonObj.put("verifyCode", verifyCode);
        }
        if (!TextUtils.isEmpty(loginType)) {
            jsonObj.put("loginType", loginType);
        }
        // The ua value appends the app language tag to the HTTP user agent, e.g. agent "UA" and
        // tag "en-US" give "UA;lang:en-US;".
        jsonObj.put("ua",
                HttpUtil.getUserAgent() + ";lang:" + AppLanguageManager.getLanguageTag() + ";");
        return jsonObj.toString();
    }

    /**
     * The setters only store values. getPureJSON reads them when the body is built.
     */
    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

}
