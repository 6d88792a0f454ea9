/*
 * Writes one setting, given as a key/value pair to the constructor, to the server. The raw reply
 * text is logged at debug level and then passed to the listener unchanged.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingSetRequest extends PureJSONRequest<String> {
    private String key;
    private String value;

    public static class Resp implements IProguardKeeper {

    }


    @Override
    protected String parse(String s) throws ParseException {
        YZJLog.debugDefault("result = " + s);
        return s;
    }


    public SettingSetRequest(String key, String value, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/setting"), listener);
        this.key = key;
        this.value = value;
    }

    /**
     * Both fields come from the constructor and are sent as "key" and "value". A null value leaves
     * the "value" key out of the body, because org.json drops null values.
     */
    @Override
    public String getPureJSON() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("key", key);
        jsonObject.put("value", value);

        return jsonObject.toString();
    }
}
