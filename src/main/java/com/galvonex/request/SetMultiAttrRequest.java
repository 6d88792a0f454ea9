/*
 * Sends a set of user attributes to the server as one JSON body and hands the raw response text
 * back to the listener unchanged. The constructor fixes the endpoint and keeps the caller's map,
 * which getPureJSON reads only when the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMultiAttrRequest extends PureJSONRequest<String> {
    private Map<String, String> argMap;

    public SetMultiAttrRequest(Map<String, String> argMap, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/user/setMultiAttr"), listener);
        this.argMap = argMap;
    }

    /**
     * Copies each map entry into a nested "attrs" object. A null or empty map gives the body {}
     * with no "attrs" key, while {"a":"1"} becomes {"attrs":{"a":"1"}}.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject attrsJson = new JSONObject();

        if (argMap != null) {
            Set<String> keys = argMap.keySet();

            if (!keys.isEmpty()) {

                for (String key : keys) {
                    attrsJson.put(key, argMap.get(key));
                }
                jsonObject.put("attrs", attrsJson);
            }
        }
        return jsonObject.toString();
    }

    @Override
    protected String parse(String s) throws ParseException {
        return s;
    }
}
