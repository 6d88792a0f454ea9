/*
 * Builds the login request that sends a doToken pair, with a third-party type and code and device
 * details, as JSON to authByThirdToken with the appkey and signature headers. Callers fill the
 * fields through the setters before the request is sent, and getPureJSON reads them when the body
 * is built. Reply handling, including the side effects of loading the Result, comes from
 * BaseLoginRequest.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByThirdTokenRequest extends BaseLoginRequest {

    private String token; // doToken
    private String tokenSecret; // doTokenSecret
    private String thirdType; // 第三方标记
    private String thirdCode; // 第三方标记值
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String version;
    private String regSource;
    /**
     * Sent as a string value, not as a JSON boolean.
     */
    private String checkBindPhone;
    private String networkId;
    private String regSourceType;

    public LoginByThirdTokenRequest(Response.Listener<Result> mListener) {
        // This path begins with a slash, unlike the one in GetFollowFunctionsRequest. Joining it
        // to the server address is left to UrlUtils.getDefaultServerUrl.
        super(UrlUtils.getDefaultServerUrl("/openaccess/newrest/authByThirdToken"), mListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Uses the same fixed appkey and EnvConfig signature as the other token and profile
        // requests.
        Map<String, String> result = super.getHeaders();
        result.put("appkey", "eHVudG9uZw"); // appkey
        result.put("signature", EnvConfig.getHeaderSignature2());
        return result;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Every field is put whether it was set or not. With org.json, putting a null value
        // removes the key, so unset fields are left out of the body instead of being sent as null.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("doToken", token);
        jsonObj.put("doTokenSecret", tokenSecret);
        jsonObj.put("appClientId", appClientId);
        jsonObj.put("deviceId", deviceId);
        jsonObj.put("deviceType", deviceType);
        jsonObj.put("version", version);
        jsonObj.put("thirdType", thirdType);
        jsonObj.put("thirdCode", thirdCode);
        jsonObj.put("regSource", regSource);
        jsonObj.put("regSourceType", regSourceType);
        jsonObj.put("checkBindPhone", checkBindPhone);
        jsonObj.put("networkId", networkId);
        return jsonObj.toString();
    }

    /**
     * The setters only store values without checks. Nothing is read until getPureJSON runs.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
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

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public void setCheckBindPhone(String checkBindPhone) {
        this.checkBindPhone = checkBindPhone;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setRegSourceType(String regSourceType) {
        this.regSourceType = regSourceType;
    }

}
