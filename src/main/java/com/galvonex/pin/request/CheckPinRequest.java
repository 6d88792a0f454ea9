/*
 * Asks checkPin.action about one group by posting {"groupId": groupId} as JSON, and returns the
 * answer as an Integer. Set groupId before the request is sent. Both parse overloads wrap any
 * conversion failure, such as a non-numeric body, in a ParseException.
 */
package com.galvonex.pin.request;

import com.google.gson.JsonElement;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPinRequest extends PureJSONRequest<Integer> {
    public String groupId;

    @Override
    protected Integer parse(String response) throws ParseException {
        try {
            return Integer.parseInt(response);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected Integer parse(JsonElement je) throws ParseException {
        try {
            return je.getAsInt();
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public CheckPinRequest() {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/chg/checkPin.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json drops a key put with a null value, so a null groupId sends {}.
        json.put("groupId", groupId);
        return json.toString();
    }
}
