/*
 * Sends a positive date string to the server with appkey and signature headers and ignores the
 * reply. The date comes from setPositiveDate, which must be called before getPureJSON builds the
 * body.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePositiveDateRequest extends PureJSONRequest<Void> {

    /**
     * Sent exactly as given, with no format check here. If it is still null, JSONObject.put
     * removes the key and the body becomes "{}".
     */
    private String positiveDate;

    public ChangePositiveDateRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/changePositiveDate"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("positiveDate", positiveDate);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String jsonString) throws ParseException {
        // Nothing is parsed, so the listener gets null.
        return null;
    }

    public void setPositiveDate(String positiveDate) {
        this.positiveDate = positiveDate;
    }
}
