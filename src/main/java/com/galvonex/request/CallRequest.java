/*
 * Places a smart enterprise phone call. setParam supplies the number and the user id, and the body
 * carries only the values that are non-empty. The reply content is not read.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.response.CallResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨打智能企业电话请求
 *
 */

public class CallRequest extends PureJSONRequest<CallResponse> {

    private String phone;
    private String userId;


    public CallRequest(Response.Listener<CallResponse> listener) {
        super(UrlUtils.getDefaultServerUrl("openapi/client/v1/smartcall/app/call"), listener);
    }

    @Override
    protected CallResponse parse(String json) throws ParseException {
        // The response text is ignored, and a new CallResponse is returned on each success so the
        // listener still receives a non-null object.
        return new CallResponse();
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();

        // TextUtils.isEmpty treats null and an empty string alike, so either one leaves the key
        // out. For example, phone "123" with userId "" gives a body containing only phone.
        if (!TextUtils.isEmpty(userId)) {
            object.put("userId", userId);
        }
        if (!TextUtils.isEmpty(phone)) {
            object.put("phone", phone);
        }

        return object.toString();
    }

    /**
     * Argument order is phone first, then userId. Both are strings, so a swap still compiles.
     */
    public void setParam(String phone, String userId) {
        this.phone = phone;
        this.userId = userId;
    }


}
