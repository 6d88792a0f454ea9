/*
 * Sends the other user's id to the fcpublicgroup endpoint and returns the raw reply text wrapped
 * in a Response. The URL comes from initUrl rather than from the constructor. setParams stores the
 * id that getParams sends as toUserId, and both the id and the reply are logged.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class ObtainGroupIdRequest extends Request<ObtainGroupIdRequest.Response> {

    public static final String TAG = "ObtainGroupIdRequest";

    public class Response {
        /**
         * Holds the reply body unchanged; no JSON parsing is done.
         */
        public String result;
    }


    private String toUserId;

    public ObtainGroupIdRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(1, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalServerUrl("/xuntong/ecLite/convers/fcpublicgroup.action");
    }

    /**
     * @param toUserId   对方用户的id
     */
    public void setParams(String toUserId) {
        // Call this before the request is sent; otherwise toUserId goes out as a null value.
        this.toUserId = toUserId;
        YZJLog.infoWithTag(TAG, "setParams: toUserId = " + toUserId);
    }

    @Override
    protected Response parse(String json) throws ParseException {
        Response response = new Response();
        YZJLog.infoWithTag(TAG, "parse: result = " + json);
        response.result = json;
        return response;
    }

    @Override
    public java.util.Map<String, String> getParams() {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("toUserId", toUserId);
        return params;
    }
}
