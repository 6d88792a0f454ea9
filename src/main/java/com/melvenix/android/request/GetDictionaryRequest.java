/*
 * Fetches one dictionary entry with method code 0. setParams records the key, getParams builds a
 * fresh map holding it on each call, and parse wraps the reply text in a JSONObject.
 */
package com.melvenix.android.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetDictionaryRequest extends Request<JSONObject> {

    private String dictionaryKey;

    @Override
    protected String initUrl() {
        return UrlUtils.getDefaultServerUrl("/mtp-operation-service/dictionary");
    }

    public GetDictionaryRequest(Response.Listener<JSONObject> listener) {
        super(0, listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The key is null until setParams runs. It is read when the map is built, so a later
        // setParams call changes what is sent.
        params.put("dictionaryKey", dictionaryKey);
        return params;
    }

    public void setParams(String dictionaryKey) {
        this.dictionaryKey = dictionaryKey;
    }

    @Override
    protected JSONObject parse(String jsonStr) throws ParseException {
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
