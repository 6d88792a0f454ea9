/*
 * Builds a request for a user's signature. The caller sets the public userId field before sending,
 * getPureJSON wraps it as a one-key JSON object, and parse returns the reply text unchanged. The
 * constructor passes no listener.
 */
package com.oppo.video.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TRTCGetUserSigRequest extends PureJSONRequest<String> {
    public String userId;

    public TRTCGetUserSigRequest() {
        super(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/trtc/getUserSigTRTC"), null);
    }

    @Override
    protected String parse(String s) throws ParseException {
        return s;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userId", userId);
        return object.toString();
    }
}
