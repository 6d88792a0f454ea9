/*
 * Posts the user's name, functions, industry and scale as JSON to saveUserInfos with the appkey
 * and signature headers. The reply body is ignored: parse always returns null, so a success
 * listener receives null.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveUserInfosRequest extends PureJSONRequest<Void> {

    /**
     * All four are plain strings sent as given, and any left null are dropped from the JSON body.
     */
    private String functions, industry, scale, userName;

    public SaveUserInfosRequest(Response.Listener<Void> mListener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/saveUserInfos"), mListener);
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
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("userName", userName);
        jsonObj.put("functions", functions);
        jsonObj.put("industry", industry);
        jsonObj.put("scale", scale);
        return jsonObj.toString();
    }

    /**
     * Returning null here means no reply content is ever exposed, only success or failure.
     */
    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    /**
     * Sets the value sent under the "functions" key.
     */
    public void setFuncitons(String funcitons) {
        this.functions = funcitons;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
