/*
 * Asks the SNS friendships/exists endpoint, scoped by the current user domain, whether user_a and
 * user_b are friends, and returns the answer as a Boolean. Both ids should be set with the setters
 * before getParams() reads them. Otherwise the map carries null values.
 */
package com.galvonex.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFriendShipRequest extends com.galvonex.networksdk.request.Request<Boolean> {
    private String user_a;
    private String user_b;


    @Override
    protected Boolean parse(String response) throws com.galvonex.networksdk.exception.ParseException {
        try {
            JSONObject json = new JSONObject(response);
            // A missing friends field reads as false rather than raising an error. Only text that
            // is not JSON raises ParseException.
            return json.optBoolean("friends");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetFriendShipRequest(Response.Listener<Boolean> event) {
        // The URL is built once, at construction, so the user domain in effect at that moment is
        // the one used.
        super(0, UrlUtils.getNormalServerUrl("snsapi/" + RuntimeConfig.getUserDomain() + "/friendships/exists.json"), event);
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("user_a", user_a);
        params.put("user_b", user_b);
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public void setUser_a(String user_a) {
        this.user_a = user_a;
    }

    public void setUser_b(String user_b) {
        this.user_b = user_b;
    }
}
