/*
 * Tells the server to ignore one recommended contact for the user returned by Me.get(). The
 * partner is identified by the user id and phone set through the setters before sending, and the
 * reply is discarded. The fixed appkey and signature headers are added as in the sibling requests.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忽略一个推荐的联系人（按用户 id 和手机号）
 */
public class IgnorePartnersRequest extends PureJSONRequest<Void> {
    private String userId;
    private String phone;

    public IgnorePartnersRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/ignorePartners"), listener);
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
        // The "userId" key holds the current user's own id. The id given to setUserId is sent as
        // "partnerUserId", so setUserId("p1") yields "partnerUserId":"p1".
        obj.put("userId", Me.get().getUserId());
        obj.put("partnerUserId", userId);
        obj.put("phone", phone);
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        // Returns null for any reply, including one that reports failure.
        return null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
