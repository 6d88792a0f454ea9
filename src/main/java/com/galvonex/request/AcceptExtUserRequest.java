/*
 * Posts {"userId": …} to the acceptExtUser endpoint with a fixed appkey and the signature from
 * EnvConfig, and ignores the response body.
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
 * 同意外部人员协议
 */
public class AcceptExtUserRequest extends PureJSONRequest<Void>{
    /**
     * Set through setUserId before the body is built; if it is still null, org.json drops the key
     * and the body becomes {}.
     */
    private String userId;
    public AcceptExtUserRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/acceptExtUser"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Written into the parent's header map, which must not be null.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("userId", userId);
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
