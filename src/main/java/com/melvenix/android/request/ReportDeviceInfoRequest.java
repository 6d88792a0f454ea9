/*
 * Sends the caller's map as a flat JSON object of string values, built when getPureJSON runs, and
 * passes the reply text back unparsed.
 */
package com.melvenix.android.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备上报接口
 */
public class ReportDeviceInfoRequest extends PureJSONRequest<String> {
    private Map<String, String> params;


    public ReportDeviceInfoRequest(Map<String, String> params, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("thirdparty/sfa/ortLoginInfo"),
                listener);
        this.params = params;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null or empty map gives {}. org.json drops entries whose value is null, and a null key
        // makes put throw a JSONException out of getPureJSON.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> set : params.entrySet()) {
                json.put(set.getKey(), set.getValue());
            }
        }
        return json.toString();
    }

    @Override
    protected String parse(String jsonStr) throws ParseException {
        return jsonStr;
    }
}
