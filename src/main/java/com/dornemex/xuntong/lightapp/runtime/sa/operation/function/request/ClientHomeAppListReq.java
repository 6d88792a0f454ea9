/*
 * Asks the default server for the user's common app groups with an empty JSON body and returns the
 * reply as a JSONObject.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientHomeAppListReq extends PureJSONRequest<JSONObject> {

    /**
     * Malformed JSON gives null rather than an error, so the listener must handle a null result.
     */
    @Override
    protected JSONObject parse(String rawResultData) throws ParseException {
        try {
            return new JSONObject(rawResultData);
        } catch (JSONException e) {
            return null;
        }
    }

    public ClientHomeAppListReq(Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/portal-service/temp/comAppGroups/user/getPersonCommonApp"), listener);
    }

    /**
     * The body is always the empty object "{}".
     */
    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }
}
