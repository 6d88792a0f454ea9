/*
 * Fetches one named user attribute from the server. setType supplies the name sent in the JSON
 * body, so it must be called before the body is built. The reply is read into a BaseFocusPushInfo
 * carrying the returned name as its type, plus its value.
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

public class GetPushFocusAttrRequest extends PureJSONRequest<BaseFocusPushInfo> {

    private String mType;

    public GetPushFocusAttrRequest(Response.Listener<BaseFocusPushInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/user/getAttr"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("name", mType);
        return new JSONObject(jsonMap).toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String s) throws ParseException {
        try {
            // An empty response body yields a null result instead of an exception.
            if (StringUtils.isEmpty(s)) {
                return null;
            }
            JSONObject result = new JSONObject(s);
            YZJLog.error("FocusPush","GetPushFocusAttrRequest:" + result.toString());
            BaseFocusPushInfo focusPushInfo = new BaseFocusPushInfo();
            // A missing "name" falls back to "none", while a missing "value" becomes the empty
            // string through optString's default.
            focusPushInfo.setType(result.optString("name", "none"));
            focusPushInfo.setValue(result.optString("value"));
            return focusPushInfo;
        } catch (Exception ex) {
            // Any failure, including malformed JSON, reaches the caller as a ParseException.
            throw new ParseException(ex);
        }
    }

    public void setType(String type){
        mType = type;
    }
}
