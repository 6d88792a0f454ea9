/*
 * Fetches which organization-admin properties are allowed. It posts an empty JSON object to a
 * fixed server path, adding an appkey and a signature header to the base headers. GsonUtils reads
 * the reply into AllowOrgAdminProperties, a plain holder of boolean flags.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllowOrgAdminPropertiesRequest extends PureJSONRequest<GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties> {

    @Override
    protected AllowOrgAdminProperties parse(String rawResponse) throws ParseException {
        // Any failure while reading the body, including malformed or empty text, yields a fresh
        // instance with every flag false instead of a ParseException, so parse never throws.
        try {
            return GsonUtils.fromJson(rawResponse, AllowOrgAdminProperties.class);
        } catch (Exception e) {
            return new AllowOrgAdminProperties();
        }
    }

    public GetAllowOrgAdminPropertiesRequest(Response.Listener<AllowOrgAdminProperties> listener) {
        super(UrlUtils.getDefaultServerUrl("openimport/enterprise/getAllowOrgAdminProperties"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map returned by super is changed in place and then returned, so it must be mutable.
        // The signature value is fetched again each time the headers are built.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // No parameters are needed, so the body is always the empty object {}.
        JSONObject body = new JSONObject();
        return body.toString();
    }

    public static class AllowOrgAdminProperties implements IProguardKeeper {
        public boolean quit;
        public boolean gender;
        public boolean department;
        public boolean partTimeJob;
        public boolean name;
        public boolean setDirectManager;
        public boolean hideUpdatePhone;
        public boolean jobTitle;
    }
}
