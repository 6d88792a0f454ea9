/*
 * Asks the server to switch the user's duty state. setState supplies the target sent in the body,
 * and the reply is parsed into a state and a time.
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

public class SwitchPushFocusStateRequest extends PureJSONRequest<BaseFocusPushInfo> {
    
    private String mState;

    public SwitchPushFocusStateRequest(Response.Listener<BaseFocusPushInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/user/switchDutyState"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, String> jsonMap = new HashMap<>();
        // The body holds only the target state, taken from whatever setState last stored.
        jsonMap.put("state", mState);
        return new JSONObject(jsonMap).toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String s) throws ParseException {
        try {
            if (StringUtils.isEmpty(s)) {
                return null;
            }
            JSONObject result = new JSONObject(s);
            YZJLog.error("FocusPush","SwitchPushFocusStateRequest:" + result.toString());
            BaseFocusPushInfo focusPushInfo = new BaseFocusPushInfo();
            // The reported state is the server's, with "none" if absent, so it may differ from the
            // requested one.
            focusPushInfo.setState(result.optString("state", "none"));
            // A missing or non-numeric "time" becomes 0.
            focusPushInfo.setTime(result.optLong("time"));
            return focusPushInfo;
        } catch (Exception ex) {
            // Malformed JSON surfaces to the caller as a ParseException.
            throw new ParseException(ex);
        }
    }

    public void setState(String state){
        mState = state;
    }
}
