/*
 * Fetches change details for a list of person ids from the contact service and returns the reply
 * as a raw JSONObject. The ids are not sent as a JSON array. They go as one comma-joined string
 * under personIds, with the same appkey and signature headers as the change-id request.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取变更人员的信息
 */

public class GetChangePersonInfoRequest extends PureJSONRequest<JSONObject> {
    /**
     * The list is stored as given and read only when the body is built, so edits made to it before
     * then show up in the request.
     */
    private List<String> personIds;

    @Override
    protected JSONObject parse(String rawResponse) throws ParseException {
        try {
            return new JSONObject(rawResponse);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public GetChangePersonInfoRequest(List<String> personIds, Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/client/contact/change/info"), listener);
        this.personIds = personIds;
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
        // For ["a","b","c"] the builder yields "a,b,c". A null or empty list yields "", and the
        // personIds key is still sent with that empty value.
        StringBuilder builder = new StringBuilder();
        if (personIds != null && personIds.size() > 0) {
            builder.append(personIds.get(0));
            for (int i = 1; i < personIds.size(); i++) {
                builder.append(",");
                builder.append(personIds.get(i));
            }
        }

        JSONObject body = new JSONObject();
        body.put("personIds", builder.toString());
        return body.toString();
    }
}
