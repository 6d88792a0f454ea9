/*
 * Looks up a creator's name by user id. setUserid supplies the id, the body is {"userid": id}, and
 * parse returns the creatorName field of the reply.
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

public class GetCreatorNameByIdRequest extends PureJSONRequest<String> {
    private String userid;

    @Override
    protected String parse(String rawResponse) throws ParseException {
        try {
            // optString gives "" when creatorName is missing. A body that is not a JSON object
            // falls through to return null. Callers therefore see two different empty results.
            return new JSONObject(rawResponse).optString("creatorName");
        } catch (JSONException e) {
        }
        return null;
    }

    public GetCreatorNameByIdRequest(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/getCreatorNameById"), listener);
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
        JSONObject body = new JSONObject();
        // An unset userid is null, which removes the key and leaves the body as {}.
        body.put("userid", userid);
        return body.toString();
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
