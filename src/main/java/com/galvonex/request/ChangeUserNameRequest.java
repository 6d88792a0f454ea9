/*
 * Changes the user's login name. setParams fills a token, token secret, app client id, the new
 * name and the enterprise id, and getPureJSON writes them under the server's key names. getHeaders
 * appends appkey and signature, and no reply data is returned.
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

/**
 * 改名请求
 */

public class ChangeUserNameRequest extends PureJSONRequest<Void> {

    public String token;
    public String tokenSecret;
    public String appClientId;
    public String userName;
    public String eid;

    public ChangeUserNameRequest( Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/user/changeUserName"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> result = super.getHeaders();

        result.put("appkey", "eHVudG9uZw");
        result.put("signature", EnvConfig.getHeaderSignature2());

        return result;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        // Wire keys differ from the field names: tokenSecret goes out as token_secret and
        // appClientId as appclientId. Renaming the fields must not change these strings.
        jsonObject.put("token_secret", tokenSecret);
        jsonObject.put("appclientId", appClientId);
        jsonObject.put("userName", userName);
        jsonObject.put("eid", eid);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    /**
     * All five arguments are strings, so their order (token, tokenSecret, appClientId, userName,
     * eid) must be kept. A swap compiles fine and sends the wrong values.
     */
    public void setParams(String token, String tokenSecret, String appClientId, String userName, String eid) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.appClientId = appClientId;
        this.userName = userName;
        this.eid = eid;
    }
}
