/*
 * Fetches custom card information by sending an empty JSON body with appkey and signature headers,
 * and builds a PersonInfo from the reply.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomCardinfoRequest extends PureJSONRequest<PersonInfo> {
    @Override
    protected PersonInfo parse(String jsonString) throws ParseException {
        try {
            // An empty reply gives a null result instead of an error.
            if (StringUtils.isEmpty(jsonString))
                return null;
            JSONObject jsonObject = new JSONObject(jsonString);
            return new PersonInfo(jsonObject);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetCustomCardinfoRequest(Response.Listener<PersonInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/getCustomCardInfo"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "YOUR_APP_KEY");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body sent is always "{}".
        return new JSONObject().toString();
    }
}
