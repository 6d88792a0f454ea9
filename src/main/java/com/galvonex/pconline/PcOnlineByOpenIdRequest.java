/*
 * Sends a JSON body listing user IDs to the pcOnlineByOpenId endpoint and parses the reply into a
 * map from key to Boolean, which goes to the listener given at construction. Call setPersons
 * before the network layer asks for the body, or the body carries no userIds.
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

public class PcOnlineByOpenIdRequest extends PureJSONRequest<Map<String, Boolean>> {

    /**
     * Held by reference and read only when getPureJSON builds the body.
     */
    private JSONArray persons;


    @Override
    protected Map<String, Boolean> parse(String json) throws ParseException {
        try {
            // Any failure, including malformed JSON, is rethrown as ParseException, so the caller
            // sees a single error type.
            return GsonUtils.fromJsonWithType(json, new TypeToken<HashMap<String, Boolean>>(){});
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public PcOnlineByOpenIdRequest(Response.Listener<Map<String, Boolean>> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/user/pcOnlineByOpenId"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("userIds", persons);
        return object.toString();
    }

    public void setPersons(JSONArray persons) {
        this.persons = persons;
    }
}
