/*
 * Queries the pushImportantMsg status from the ecLite getStatus action and returns its value in a
 * Response. getParams() names the attribute to fetch, initUrl() supplies the endpoint, and parse()
 * reads the field of the same name back.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFocusAttentionRequest extends Request<GetFocusAttentionRequest.Response> {

    public class Response {
        public String importantMsg;
    }

    public GetFocusAttentionRequest(com.galvonex.networksdk.network.Response.Listener<GetFocusAttentionRequest.Response> event) {
        super(1, event);
    }

    @Override
    protected GetFocusAttentionRequest.Response parse(String str) throws ParseException {
        GetFocusAttentionRequest.Response response = new GetFocusAttentionRequest.Response();
        // A null or empty body yields a Response whose importantMsg stays null instead of an
        // error. Non-empty text that is not JSON becomes a ParseException.
        if (!TextUtils.isEmpty(str))
        try {
            JSONObject json = new JSONObject(str);
            // optString returns an empty string, not null, when the key is absent.
            response.importantMsg = json.optString("pushImportantMsg");
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return response;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("name", "pushImportantMsg");
        return params;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalServerUrl("xuntong/ecLite/convers/user/getStatus.action");
    }

}
