/*
 * Calls the login service's mobile logout endpoint and returns the reply as a JSONObject. Any
 * failure, such as a body that is not a JSON object, is rewrapped as ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

public class LogoutRequest extends Request<JSONObject> {
    @Override
    protected JSONObject parse(String json) throws ParseException {
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
            return jo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public LogoutRequest(Response.Listener<JSONObject> listener) {
        super(0, UrlUtils.getDefaultServerUrl("/login-service/login/mobile/logout"), listener);
    }
}
