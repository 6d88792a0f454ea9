/*
 * Fetches the profile settings of the user returned by Me.get(). getHeaders adds the fixed appkey
 * and an EnvConfig signature to the base headers. getPureJSON sends {"userId": ...} using the id
 * read at the moment it runs, not at construction, and parse maps the reply onto
 * UserExtProfileBean through GsonUtils, wrapping any failure in ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.UserExtProfileBean;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户的个人主页配置（能否被加为外部好友）
 */
public class GetUserExtProfileRequest extends PureJSONRequest<UserExtProfileBean> {

    public GetUserExtProfileRequest(Response.Listener<UserExtProfileBean> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/getUserExtProfile"), listener);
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
        JSONObject obj = new JSONObject();
        obj.put("userId", Me.get().getUserId());
        return obj.toString();
    }

    @Override
    protected UserExtProfileBean parse(String response) throws ParseException {
        try {
            return GsonUtils.fromJson(response, UserExtProfileBean.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
