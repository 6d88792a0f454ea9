/*
 * Asks the login service to sign out desktop sessions for a list of device ids. The body is a JSON
 * object with the ids under deviceIds. A type field is added only when setTypeParam was given a
 * non-null value. Two fixed headers are added to the base headers, and the reply text goes to the
 * listener unparsed.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KickOutDesktopRequest extends PureJSONRequest<String> {
    private final List<String> kickIds;
    private String type;

    public KickOutDesktopRequest(List<String> kickIds, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/login-service/kickOutDeskTopByDeviceIds"), listener);
        this.kickIds = kickIds;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> haeder = super.getHeaders();
        // These two entries overwrite any values the base class set under the same names.
        haeder.put("appkey", "eHVudG9uZw");
        haeder.put("signature", EnvConfig.getHeaderSignature2());
        return haeder;
    }

    public void setTypeParam(String type) {
        this.type = type;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject root = new JSONObject();
        // For example, ids ["a","b"] with type "x" give {"deviceIds":["a","b"],"type":"x"};
        // without a type, the body is {"deviceIds":["a","b"]}.
        root.put("deviceIds", new JSONArray(kickIds));
        if (type != null) {
            root.put("type", type);
        }
        return root.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }
}
