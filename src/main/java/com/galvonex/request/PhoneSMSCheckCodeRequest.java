/*
 * Polls for the check code. phone and token are fixed at construction and sent as the JSON body.
 * getHeaders adds a fixed appkey and a signature from EnvConfig on top of the inherited headers.
 * parse copies two reply fields into ValiCheckCodeResult, whose fields can be set only inside this
 * class, so callers can only read the result.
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
 * Asks whether the text the user sent to the access number (PhoneSMSCodeRequest) has arrived for
 * the phone and token it gave; when it has, the answer carries the check code.
 */
public class PhoneSMSCheckCodeRequest extends PureJSONRequest<PhoneSMSCheckCodeRequest.ValiCheckCodeResult> {

    private String phone;
    private String token;

    public PhoneSMSCheckCodeRequest(String phone, String token, Response.Listener<ValiCheckCodeResult> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/user/checkcode"), listener);
        this.phone = phone;
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Values are added to the map returned by super, so this relies on that map being mutable.
        // An unmodifiable map would make put throw.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        // The signature is fetched from EnvConfig on every getHeaders call, not stored when the
        // request is built.
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        jsonObject.put("token", token);
        return jsonObject.toString();
    }

    @Override
    protected ValiCheckCodeResult parse(String json) throws ParseException {
        try {
            JSONObject object = new JSONObject(json);
            ValiCheckCodeResult result = new ValiCheckCodeResult();
            // optBoolean gives false when checkSuccess is missing, and optString gives "" when
            // checkCode is missing.
            result.checkSuccess = object.optBoolean("checkSuccess");
            result.checkCode = object.optString("checkCode");
            return result;
        } catch (Exception e) {
            // A null or non-JSON reply ends here and is rethrown as ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * parse can assign the private fields because an outer class can reach the private members of
     * its nested classes.
     */
    public static class ValiCheckCodeResult {
        private boolean checkSuccess;
        private String checkCode;

        public boolean isCheckSuccess() {
            return checkSuccess;
        }

        public String getCheckCode() {
            return checkCode;
        }
    }
}
