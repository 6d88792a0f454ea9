/*
 * Ends a friendship with the user set through setUser_id, sending user_id as a form parameter to
 * an endpoint whose path includes the runtime user domain. The parseNetworkResponse override
 * returns success with a null result without looking at the response.
 */
package com.galvonex.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class DestoryFriendShipRequest extends Request<Void> {

    private String user_id;

    public DestoryFriendShipRequest(Response.Listener<Void> listener) {
        // The path is built once, in the constructor, from the user domain RuntimeConfig holds at
        // that moment.
        super(1, UrlUtils.getNormalServerUrl("snsapi/" + RuntimeConfig.getUserDomain() + "/friendships/destroy.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        return map;
    }

    @Override
    protected Void parse(String rawData) throws ParseException {
        return null;
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
