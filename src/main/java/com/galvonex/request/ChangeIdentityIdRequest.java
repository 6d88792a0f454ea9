/*
 * Updates the user's identity card number. setIdentityId stores it, getPureJSON wraps it as the
 * single identityId key, and getHeaders appends appkey and signature to the base headers. Nothing
 * from the reply is returned.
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
 * 修改身份证号码请求
 */

public class ChangeIdentityIdRequest extends PureJSONRequest<Void> {
    private String identityId;

    public ChangeIdentityIdRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/changeIdentityId"),listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // A null identityId leaves the key out, producing an empty object as the body.
        object.put("identityId", identityId);
        return object.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Entries named appkey or signature in the base headers are replaced by these values.
        final Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }
}
