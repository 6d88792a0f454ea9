/*
 * Builds the login request that signs in with an existing doToken pair. It sends the pair with
 * client, device, version, OS, network and app identifiers as JSON to authByDoToken, with the
 * appkey and signature headers. The setters fill the fields before sending, and parsing plus the
 * login side effects come from BaseLoginRequest.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByTokenRequest extends BaseLoginRequest {

    private String token; // doToken
    private String tokenSecret; // doTokenSecret
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String version;
    private String osVersion;
    private String networkId;
    private String appId;


    public LoginByTokenRequest(Response.Listener<Result> mListener) {
        // The token-service path here differs from the openaccess path used for third-party token
        // login, while the result type stays the same.
        super(UrlUtils.getDefaultServerUrl("/token-service/token/authByDoToken"), mListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> result = super.getHeaders();
        result.put("appkey", "eHVudG9uZw"); // appkey
        result.put("signature", EnvConfig.getHeaderSignature2());
        return result;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Unset fields are null, and org.json drops a key when put with null, so they are missing
        // from the body.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("doToken", token);
        jsonObj.put("doTokenSecret", tokenSecret);
        jsonObj.put("appClientId", appClientId);
        jsonObj.put("deviceId", deviceId);
        jsonObj.put("deviceType", deviceType);
        jsonObj.put("version", version);
        jsonObj.put("osVersion", osVersion);
        jsonObj.put("networkId", networkId);
        jsonObj.put("appId", appId);
        return jsonObj.toString();
    }

    /**
     * The setters store values as given. An empty string is still sent, unlike a null.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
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

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
