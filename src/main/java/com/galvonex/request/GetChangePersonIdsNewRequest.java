/*
 * Asks the contact service which person ids have changed, sending the optional updateTime and
 * batchId given at construction. The reply reaches the listener as a raw JSONObject. The appkey
 * and signature headers are added to the base headers, and handleRawResultData returns true for
 * this request.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChangePersonIdsNewRequest extends PureJSONRequest<JSONObject> {
    private String updateTime;
    private String batchId;

    @Override
    protected JSONObject parse(String rawResponse) throws ParseException {
        try {
            // Any body that is not a JSON object, including an empty string, becomes a
            // ParseException.
            return new JSONObject(rawResponse);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public GetChangePersonIdsNewRequest(String time, String batchId, Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/client/contact/change/personIds"), listener);
        this.updateTime = time;
        this.batchId = batchId;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // Null or empty values are left out. With neither value set the body is {}. With time
        // "123" and no batch it is {"updateTime":"123"}.
        if (!TextUtils.isEmpty(updateTime)) {
            body.put("updateTime", updateTime);
        }
        if (!TextUtils.isEmpty(batchId)) {
            body.put("batchId", batchId);
        }
        // Both values are logged even when they were left out of the body; a null appears as
        // "null".
        YZJLog.debug("UpdatePersonPresent", "request time = " + updateTime + ",batchId = " + batchId);
        return body.toString();
    }
}
