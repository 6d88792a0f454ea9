/*
 * Counterpart of the GET request using method code 1. The URL is built once at construction from
 * the snsapi prefix, RuntimeConfig's user domain and the caller's path. Parameters come from
 * setParams, and parseNetworkResponse decodes the body itself without calling parse.
 */
package com.melvenix.android.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OkHttpNormalPostRequest extends Request<JSONObject> {
    public OkHttpNormalPostRequest(String url, Response.Listener<JSONObject> listener) {
        super(1, UrlUtils.getNormalServerUrl("snsapi/" + RuntimeConfig.getUserDomain() + url), listener);
    }

    private Map<String, String> mParams;

    @Override
    public Map<String, String> getParams() {
        // Falls back to a fresh empty map when setParams was never called. Otherwise the caller's
        // map object itself is sent, including any changes made after setParams.
        return mParams != null ? mParams : new HashMap<String, String>();
    }

    @Override
    protected JSONObject parse(String jsonStr) throws ParseException {
        return null;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        Response<JSONObject> responseJSONObjectResponse = null;
        try {
            String jsonStr = new String(response.getBytes(), StandardCharsets.UTF_8);
            // Anything other than a JSON object in UTF-8, or any other exception, comes back as
            // Response.error wrapping a NetworkException.
            JSONObject jsonObject = new JSONObject(jsonStr);
            responseJSONObjectResponse = Response.success(jsonObject);
        } catch (Exception e) {
            responseJSONObjectResponse = Response.error(new NetworkException(e));
        }
        return responseJSONObjectResponse;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }
}
