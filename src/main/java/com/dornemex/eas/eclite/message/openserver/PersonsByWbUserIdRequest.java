/*
 * Posts a raw JSON body that asks for the people matching a list of user ids within the current
 * user's eid, and hands the parsed reply to the listener. The constructor fixes the URL on the
 * default server, getHeaders adds appkey and signature, getPureJSON joins the ids, and parse turns
 * the reply text into a JSONObject.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonsByWbUserIdRequest extends PureJSONRequest<JSONObject> {
    private List<String> wbUserIds;

    @Override
    protected JSONObject parse(String s) throws ParseException {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            // Malformed reply text surfaces as the network SDK's ParseException, wrapping the
            // JSONException.
            throw new ParseException(e);
        }
    }

    public PersonsByWbUserIdRequest(List<String> wbUserIds, Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("openorg/access/v2/contacts/getPersonsByEidAndUserIds"),listener);
        this.wbUserIds = wbUserIds;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map the superclass returns, so its headers stay unless the same names are
        // overwritten.
        Map<String,String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {

        StringBuilder ids = new StringBuilder();
        // A null or empty list sends "" as userIds; ["a","b","c"] sends "a,b,c", with no trailing
        // comma because the first id is written before the loop.
        if (null != wbUserIds && wbUserIds.size() > 0) {
            ids.append(wbUserIds.get(0));
            for (int i = 1; i < wbUserIds.size(); i++) {
                ids.append(",");
                ids.append(wbUserIds.get(i));
            }
        }
        JSONObject o = new JSONObject();
        o.put("eid", Me.get().open_eid);
        o.put("userIds", ids.toString());
        return o.toString();
    }

}
