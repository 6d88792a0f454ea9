/*
 * Requests the screenshot-disabled data from the upm server, sending a type parameter of "0", and
 * parses the raw JSON reply into a string. UPMServiceUtil.fetchDisabledData builds and enqueues
 * it, and its listener receives whatever parse returns.
 */
package com.galvonex.upm;

import android.util.Log;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotDisabledDataRequest extends Request<String> {

    @Override
    protected String parse(String response) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optBoolean("success")) {
                Log.e("ScreenshotDisabledDataRequest", "jsonObject: " + jsonObject.toString());
                return jsonObject.optString("data");
            }
            return "";
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * Package-private, so it is created from within this package, as UPMServiceUtil does. The
     * listener is handed to the base request together with method code 0 and the server URL.
     */
    ScreenshotDisabledDataRequest(Response.Listener<String> listener) {
        super(0, UrlUtils.getNormalServerUrl("/upm-server/api/permission/screenshot/disabled-data"), listener);
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call, so the type value is fixed at "0".
        final Map<String, String> param = new HashMap<>();
        param.put("type", "0");
        return param;
    }
}
