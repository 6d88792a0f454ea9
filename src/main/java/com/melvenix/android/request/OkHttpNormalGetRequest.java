/*
 * Sends a request with method code 0 to a path under snsapi and the current user's domain, with
 * caller-supplied parameters and its own body decoding. The URL is fixed at construction, so the
 * domain RuntimeConfig gives at that moment is the one used. setParams may be called later, as
 * long as it runs before getParams.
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

public class OkHttpNormalGetRequest extends Request<JSONObject> {

    public OkHttpNormalGetRequest(String url, Response.Listener<JSONObject> listener) {
        // Example: a url of "/list" with a domain of "abc" gives "snsapi/abc/list", which is then
        // passed to getNormalServerUrl.
        super(0, UrlUtils.getNormalServerUrl("snsapi/" + RuntimeConfig.getUserDomain() + url), listener);
    }

    private Map<String, String> mParams;

    @Override
    public Map<String, String> getParams() {
        // Without setParams, a new empty map is returned on each call. With it, the caller's own
        // map object is returned, so later changes to that map are sent too.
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
            // UTF-8 text that is not a JSON object, or any other exception, yields Response.error
            // with a NetworkException instead of a thrown error.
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
