/*
 * Posts the fixed body {"agreed":true} to the agree-protocol path with appkey and signature
 * headers, and discards the reply.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreeProtocolRequest extends PureJSONRequest<Void> {
    public AgreeProtocolRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/agreeProtocol"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the same appkey and signature headers as the other requests in this package.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("agreed", true);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String jsonString) throws ParseException {
        // No reply data is read, so the listener gets null.
        return null;
    }
}
