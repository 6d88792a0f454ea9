/*
 * Sends the current user's gender setting as a JSON body. Callers must call setGender before the
 * request is sent, because getPureJSON reads mGender when the body is built; the response body is
 * ignored and the listener receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改个人设置 性别
 */
public class SaveMyGenderRequest extends PureJSONRequest<Void> {

    /**
     * Stays 0 when setGender is never called, so 0 is sent in that case.
     */
    private int mGender;

    public SaveMyGenderRequest(Response.Listener<Void> listener) {
        super(UrlUtils
                .getDefaultServerUrl("openaccess/newrest/setGender"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds appkey and signature on top of the base headers; the map returned by super must be
        // mutable for these puts to work.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The gender goes out as a string, e.g. 2 becomes "2".
        json.put("gender", String.valueOf(mGender));
        return json.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    /**
     * 设置 性别
     *
     * @param gender
     */
    public void setGender(int gender) {
        mGender = gender;
    }
}
