/*
 * Sends a JSON body listing user IDs to the pcOnline endpoint and parses the reply into a map from
 * key to Boolean, delivered to the listener given at construction. setPersons must run before the
 * body is built.
 */
package com.galvonex.pconline;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PcOnlineRequest extends PureJSONRequest<Map<String, Boolean>> {

    private JSONArray persons;


    @Override
    protected Map<String, Boolean> parse(String json) throws ParseException {
        try {
            return GsonUtils.fromJsonWithType(json, new TypeToken<HashMap<String, Boolean>>(){});
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public PcOnlineRequest(Response.Listener<Map<String, Boolean>> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/user/pcOnline"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // putOpt skips a null value, so with no persons set the body is just {}.
        object.putOpt("userIds", persons);
        return object.toString();
    }

    public void setPersons(JSONArray persons) {
        this.persons = persons;
    }
}
