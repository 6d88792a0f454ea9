/*
 * Fetches the list of force-top pubs by sending an empty JSON body, and turns the reply's pubs
 * array into ForcePubEntity items holding pubId and expireTime.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.im.forceTopPub.ForcePubEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchForceTopRequest extends PureJSONRequest<FetchForceTopRequest.Response> {

    @Override
    protected Response parse(String jsonObject) throws ParseException {
        // The list is created before parsing, so the listener never gets null pubs.
        Response response = new Response();
        response.pubs = new ArrayList<>();
        // Any failure is swallowed, including a missing pubs array that leaves array null. Entries
        // read before the failure stay, so a bad body yields a partial or empty list rather than
        // an error.
        try {
            JSONObject obj = new JSONObject(jsonObject);
            JSONArray array = obj.optJSONArray("pubs");
            for (int i = 0; i < array.length(); i++) {
                ForcePubEntity pub = new ForcePubEntity();
                pub.pubId = array.getJSONObject(i).optString("pubId");
                pub.expireTime = array.getJSONObject(i).optString("expireTime");
                response.pubs.add(pub);
            }
        } catch (Exception e) {
        }
        return response;
    }

    public FetchForceTopRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("openapi/client/v1/bosspub/api/fetchForceTop"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        return param.toString();
    }

    public class Response{
        public List<ForcePubEntity> pubs;
    }

}
