/*
 * Fetches the current user's medal data with a GET, passing the product id and the user's job
 * number as request parameters, and returns the reply as a JSONObject. Text that is not a JSON
 * object yields null rather than an error.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMedalRequest extends Request<JSONObject> {
    @Override
    protected JSONObject parse(String s) throws ParseException {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return  null;
        }
    }

    public UserMedalRequest(Response.Listener<JSONObject> listener) {
        // 0: GET
        super(0, UrlUtils.getDefaultServerUrl("/portal-service/workPlatform/user-medal"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        // The initial capacity of 2 matches the two parameters. Me.get().jobNo is read when the
        // parameters are built, not at construction.
        Map<String, String> params = new HashMap<>(2);
        params.put("clientId", EnvConfig.getProductId());
        params.put("jobNo", Me.get().jobNo);
        return params;
    }
}
