/*
 * Asks the contact service to reveal a colleague's phone number and area code. The caller sets the
 * public viewPersonId before execution. getParams sends it as the only form parameter, and parse
 * turns the JSON reply into a RevealPhoneNumResult.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewColleaguePhoneRequest extends Request<ViewColleaguePhoneRequest.RevealPhoneNumResult> {
    /**
     * Must be assigned before the request runs; it is read only when the parameters are built.
     */
    public String viewPersonId;

    public class RevealPhoneNumResult {
        public String phone;
        public String areaCode;
    }

    @Override
    protected RevealPhoneNumResult parse(String response) throws ParseException {
        try {
            RevealPhoneNumResult result = new RevealPhoneNumResult();
            JSONObject json = new JSONObject(response);
            // optString yields an empty string rather than null when a key is missing, so both
            // result fields are never null.
            result.phone = json.optString("phone");
            result.areaCode = json.optString("areaCode");
            return result;
        } catch (JSONException e) {
            // Malformed JSON is reported as a ParseException rather than a result.
            throw new ParseException(e);
        }
    }

    public ViewColleaguePhoneRequest() {
        // 1 = POST
        super(1, UrlUtils.getDefaultServerUrl("contact-service/contact/reveal-phone"), null);

    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("viewPersonId", viewPersonId);
        return params;
    }
}
