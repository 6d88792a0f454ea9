/*
 * Sends the do-not-disturb settings as a JSON body built from enable, from, to and timezone, with
 * getParams returning null. Callers fill the fields through the setters before the body is built.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateDoNotDisturbRequest extends Request {

    private int enable;
    private String from;
    private String to;
    private String timezone;

    public UpdateDoNotDisturbRequest() {
        super();
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/v2/updateDoNotDisturb");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // The values pass through a map into the JSONObject. enable is an int, so a request whose
        // setEnable was never called sends 0.
        Map<String, Object> map = new HashMap<>();
        map.put("enable", enable);
        map.put("from", from);
        map.put("to", to);
        map.put("timezone", timezone);
        return new JSONObject(map);
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    public void setEnable(boolean enable) {
        // The boolean is stored as 1 or 0 because the body carries a number: setEnable(true) sends
        // enable 1.
        if (enable)
            this.enable = 1;
        else
            this.enable = 0;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
