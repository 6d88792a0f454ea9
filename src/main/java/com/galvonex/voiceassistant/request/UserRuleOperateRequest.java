/*
 * Posts a caller-built JSON body to the user-rule operate endpoint and parses the reply into a
 * JSONObject. The body is held by reference and serialised on each getPureJSON call, and a null
 * body is replaced by an empty object so {} is sent.
 */
package com.galvonex.voiceassistant.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRuleOperateRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    @Override
    protected JSONObject parse(String raw) throws ParseException {
        try {
            // A null or empty reply gives an empty object rather than an error; only non-empty
            // text that fails to parse raises ParseException.
            if (raw == null || raw.isEmpty()) {
                return new JSONObject();
            }
            return new JSONObject(raw);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public UserRuleOperateRequest(JSONObject body, Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/user-rule/operate"), listener);
        this.body = body == null ? new JSONObject() : body;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return body.toString();
    }
}
