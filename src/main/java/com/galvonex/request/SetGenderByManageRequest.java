/*
 * Lets an administrator change a person's gender: token, personId and gender are set through the
 * setters, then getPureJSON writes all three into the JSON body. The headers add the same appkey
 * and signature as the other signed requests, and the response is ignored.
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
 * 管理员 修改性别
 */
public class SetGenderByManageRequest extends PureJSONRequest<Void> {

    private String mToken;
    private String mPersonId;
    /**
     * Stays 0 when setGender is not called.
     */
    private int mGender;

    public SetGenderByManageRequest(Response.Listener<Void> listener) {
        super(UrlUtils
                .getDefaultServerUrl("openaccess/newrest/setGenderByManage"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null token or personId drops that key from the body; gender is always present as a
        // string, e.g. 1 gives "1".
        json.put("token", mToken);
        json.put("personId", mPersonId);
        json.put("gender", String.valueOf(mGender));
        return json.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    /**
     * 设置 性别
     *
     * @param gender
     */
    public void setGender(int gender) {
        mGender = gender;
    }

    /**
     * 设置 token
     *
     * @param token
     */
    public void setToken(String token) {
        mToken = token;
    }

    /**
     * 设置 personId
     *
     * @param personId
     */
    public void setPersonId(String personId) {
        mPersonId = personId;
    }
}
