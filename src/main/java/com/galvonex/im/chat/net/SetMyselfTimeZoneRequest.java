/*
 * Sends the current user's offset as {"timezone": n} and returns the reply body as plain text.
 * Call setTimezone first, otherwise 0 is sent.
 */
package com.galvonex.im.chat.net;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server the current user's UTC offset in seconds; the reply body is kept as text.
 */
public class SetMyselfTimeZoneRequest extends PureJSONRequest<String> {

    private static final String SET_MYSELF_TIME_ZONE = "/contact-service/user/setMyselfTimeZone";
    private int timezone;

    public SetMyselfTimeZoneRequest() {
        super(UrlUtils.getDefaultServerUrl(SET_MYSELF_TIME_ZONE), null);
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // For example, UTC+8 goes out as 28800 seconds; an offset that was never set goes out as
        // 0.
        obj.put("timezone", timezone);
        return obj.toString();
    }

    @Override
    protected String parse(String str) throws ParseException {
        return str;
    }
}
