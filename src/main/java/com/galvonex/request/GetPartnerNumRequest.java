/*
 * Fetches a count for the user returned by Me.get(), and the server answers it as bare number
 * text. getHeaders adds a fixed appkey and an EnvConfig signature to the base headers. getPureJSON
 * builds {"userId": ...} at the moment it runs, and parse turns the reply into an Integer.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户的推荐外部好友数
 */
public class GetPartnerNumRequest extends PureJSONRequest<Integer> {

    public GetPartnerNumRequest(Response.Listener<Integer> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/getPartnerNum"), listener);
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
        JSONObject obj = new JSONObject();
        obj.put("userId", Me.get().getUserId());
        return obj.toString();
    }

    @Override
    protected Integer parse(String response) throws ParseException {
        try {
            // Surrounding whitespace is dropped first, so " 12\n" gives 12. Text such as "12.0" or
            // "" throws NumberFormatException, and a null response throws from trim; the catch
            // below turns both into ParseException.
            return Integer.parseInt(response.trim());
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
