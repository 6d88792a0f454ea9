/*
 * Changes the user's hire date. setHireDate must run before sending, because the body holds only
 * the hireDate key. The request adds the same appkey and signature headers as the birthday change,
 * and the response is not parsed.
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
 * 修改入职日期请求
 */

public class ChangeHireDateRequest extends PureJSONRequest<Void> {
    private String hireDate;

    public ChangeHireDateRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/changeHireDate"),listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // If setHireDate was never called, the field is null and the body becomes an empty object.
        object.put("hireDate", hireDate);
        return object.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The signature is fetched from EnvConfig whenever headers are built; it is not stored on
        // the request.
        final Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    public void setHireDate(String hireDate) {
        this.hireDate = hireDate;
    }
}
