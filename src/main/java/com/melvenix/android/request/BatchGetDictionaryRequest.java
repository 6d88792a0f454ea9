/*
 * Builds a request with method code 0 for the batch dictionary endpoint, sends the single
 * parameter code=client, and turns the response text into a JSONObject.
 */
package com.melvenix.android.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BatchGetDictionaryRequest extends Request<JSONObject> {
    @Override
    protected String initUrl() {
        return UrlUtils.getDefaultServerUrl("/mtp-operation-service/dictionary/batch/query");
    }

    public BatchGetDictionaryRequest(Response.Listener<JSONObject> listener) {
        super(0, listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("code", "client");
        return params;
    }

    @Override
    protected JSONObject parse(String jsonStr) throws ParseException {
        // Any failure, such as malformed JSON, is rethrown as the library's ParseException.
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
