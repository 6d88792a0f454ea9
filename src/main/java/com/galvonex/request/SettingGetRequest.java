/*
 * Fetches the user's settings with an empty JSON body and sorts the top-level fields of the reply
 * into a Resp. Four known keys get their own fields. Every other key lands in settingSwitchMap, so
 * extra switches sent by the server are kept without changes here.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingGetRequest extends PureJSONRequest<SettingGetRequest.Resp> {


    /**
     * Holds the parsed reply, with every value stored as a string whatever JSON type the server
     * sent.
     */
    public static class Resp implements IProguardKeeper {
        public String entrySwitch;
        public String photoSaveStatus;
        public String videoSaveStatus;
        public String skanSwitch;
        public HashMap<String, String> settingSwitchMap = new HashMap<>();
    }

    /**
     * Walks every top-level key once, and optString turns numbers and booleans into text. For
     * example, {"entrySwitch":1,"x":true} gives entrySwitch "1" and settingSwitchMap {x="true"}.
     * Malformed JSON is rethrown as an unchecked RuntimeException, not as ParseException.
     */
    @Override
    protected Resp parse(String s) throws ParseException {
        Resp resp = new Resp();
        try {
            JSONObject jsonObject = new JSONObject(s);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                if ("entrySwitch".equals(key)) {
                    resp.entrySwitch = value;
                } else if ("photoSaveStatus".equals(key)) {
                    resp.photoSaveStatus = value;
                } else if ("videoSaveStatus".equals(key)) {
                    resp.videoSaveStatus = value;
                } else if ("skanSwitch".equals(key)) {
                    resp.skanSwitch = value;
                } else {
                    resp.settingSwitchMap.put(key, value);
                }
            }
            return resp;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    public SettingGetRequest(Response.Listener<Resp> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/getSetting"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }
}
