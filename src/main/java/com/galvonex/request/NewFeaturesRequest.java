/*
 * Sends a feature name and an on/off status to the msgassist newFeatures endpoint. setParam fills
 * both fields, and getPureJSON writes them as feature and status. MSG_FILTER and
 * VOICE_AUTO_TRANSFER are feature names that callers can pass.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFeaturesRequest extends PureJSONRequest<NewFeaturesRequest.Response> {
    public static final String MSG_FILTER = "msgClassify";
    public static final String VOICE_AUTO_TRANSFER = "voiceTransfer";
    private String feature;
    private boolean status;

    public NewFeaturesRequest(com.galvonex.networksdk.network.Response.Listener<NewFeaturesRequest.Response> listener) {
        super(UrlUtils.getDefaultServerUrl("msgassist/newFeatures.json"), listener);
    }

    public class Response {


    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // JSONObject.put drops a null feature, so if setParam was never called the body is
        // {"status":false}.
        body.put("feature", feature);
        body.put("status", status);
        return body.toString();
    }

    @Override
    protected NewFeaturesRequest.Response parse(String json) throws ParseException {
        return null;
    }


    public void setParam(String feature, boolean status) {
        this.feature = feature;
        this.status = status;
    }
}
