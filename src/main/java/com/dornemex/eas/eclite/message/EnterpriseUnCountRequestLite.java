package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unread counts of the user's companies, polled while the long connection is down. The
 * result is the "data" object, keyed by user id.
 */
public class EnterpriseUnCountRequestLite extends PureJSONRequest<JSONObject> {

    public EnterpriseUnCountRequestLite(Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/ecLite/convers/v2/enterpriseUnCount"), listener);
    }

    @Override
    protected JSONObject parse(String rawResultData) throws ParseException {
        try {
            return new JSONObject(rawResultData);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }
}
