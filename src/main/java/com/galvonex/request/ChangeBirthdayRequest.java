/*
 * Changes the user's birthday. The constructor takes the date string and a lunar-calendar flag,
 * and getPureJSON sends both. getHeaders adds an app key and a signature to the base headers, and
 * the reply body is dropped.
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

public class ChangeBirthdayRequest extends PureJSONRequest<Void> {

    public String birthday;
    /**
     * isLunar is always written to the body, including when it is false.
     */
    public boolean isLunar;

    public ChangeBirthdayRequest(String birthday, boolean isLunar, Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/newrest/changeBirthday"), listener);
        this.birthday = birthday;
        this.isLunar = isLunar;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The appkey and signature entries are added on top of whatever the base class returns,
        // replacing any entries already present under those names. The signature comes from
        // EnvConfig each time headers are requested.
        Map<String, String> result = super.getHeaders();
        result.put("appkey", "eHVudG9uZw");
        result.put("signature", EnvConfig.getHeaderSignature2());
        return result;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("birthday", birthday);
        jsonObject.put("isLunar", isLunar);
        return jsonObject.toString();
    }
}
