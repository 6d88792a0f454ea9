/*
 * Refuses an external user's request. The caller stores the user id with setUserId before the
 * request is sent. getHeaders adds the same fixed appkey and EnvConfig signature as
 * PhoneSMSCheckCodeRequest. The body carries only userId. parse ignores the reply, so on success
 * the listener receives null.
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
 * 拒绝外部人员申请, the counterpart of AcceptExtUserRequest
 */
public class RefuseExtUserRequest extends PureJSONRequest<Void> {
    private String userId;

    public RefuseExtUserRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/refuseExtUser"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // This mutates the map from super.getHeaders(), so it relies on that map accepting new
        // entries.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // If setUserId was not called, put drops the null value and the body is "{}".
        obj.put("userId", userId);
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        // The reply body is never read; reaching the listener is the only success signal.
        return null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
