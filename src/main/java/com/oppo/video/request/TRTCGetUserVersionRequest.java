/*
 * Builds a request for version data on a list of users. The caller fills the public userIdList,
 * getPureJSON sends it as a JSON array under one key, and parse returns the reply text unchanged.
 * The constructor passes no listener.
 */
package com.oppo.video.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRTCGetUserVersionRequest extends PureJSONRequest<String> {
    public ArrayList<String> userIdList;

    public TRTCGetUserVersionRequest() {
        super(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/trtc/getUserVersion"), null);
    }

    @Override
    protected String parse(String s) throws ParseException {
        return s;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();

        object.put("userIdList",new JSONArray(userIdList));
        return object.toString();
    }
}
