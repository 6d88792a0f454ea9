/*
 * Posts an empty JSON object to the default server's person-common-app endpoint and parses the
 * reply as a JSONArray.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonCommonAppReq extends PureJSONRequest<JSONArray> {

    /**
     * Any reply that is not a JSON array gives null, so the listener gets null rather than an
     * error.
     */
    @Override
    protected JSONArray parse(String rawResultData) throws ParseException {
        try {
            return new JSONArray(rawResultData);
        } catch (JSONException e) {
            return null;
        }
    }

    public GetPersonCommonAppReq(Response.Listener<JSONArray> listener) {
        super(UrlUtils.getDefaultServerUrl("/portal-service/comAppGroups/user/getPersonCommonApp"), listener);
    }

    /**
     * The body never varies: "{}".
     */
    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }
}
