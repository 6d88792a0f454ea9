/*
 * Fetches the user's current duty state. It sends an empty JSON object and reads the reply into a
 * BaseFocusPushInfo with a state and a time.
 */
package com.galvonex.ui.activity.focuspush.request;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPushFocusStateRequest extends PureJSONRequest<BaseFocusPushInfo> {

    public GetPushFocusStateRequest(Response.Listener<BaseFocusPushInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/user/getDutyState"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, String> jsonMap = new HashMap<>();
        // An empty map serializes to "{}", so the body is always that empty object.
        return new JSONObject(jsonMap).toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String s) throws ParseException {
        try {
            if (StringUtils.isEmpty(s)) {
                return null;
            }
            JSONObject result = new JSONObject(s);
            YZJLog.error("FocusPush","GetPushFocusStateRequest:" + result.toString());
            BaseFocusPushInfo focusPushInfo = new BaseFocusPushInfo();
            // A missing "state" falls back to "none", so callers get a non-null string.
            focusPushInfo.setState(result.optString("state", "none"));
            // optLong gives 0 when "time" is missing or not a number.
            focusPushInfo.setTime(result.optLong("time"));
            return focusPushInfo;
        } catch (Exception ex) {
            // Malformed JSON and any other failure reach the caller as a ParseException.
            throw new ParseException(ex);
        }
    }
}
