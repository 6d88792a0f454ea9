/*
 * Writes one named user attribute. setTypeAndValue supplies the name and value placed in the JSON
 * body, and the reply's name and value are read back into a BaseFocusPushInfo.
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

public class SetPushFocusAttrRequest extends PureJSONRequest<BaseFocusPushInfo> {

    private String mType;
    private String mValue;

    public SetPushFocusAttrRequest(Response.Listener<BaseFocusPushInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/user/setAttr"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("name", mType);
        // Both keys are always added, each taking whatever setTypeAndValue last stored.
        jsonMap.put("value", mValue);
        return new JSONObject(jsonMap).toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String s) throws ParseException {
        try {
            if (StringUtils.isEmpty(s)) {
                return null;
            }
            JSONObject result = new JSONObject(s);
            YZJLog.error("FocusPush","SetPushFocusAttrRequest:" + result.toString());
            BaseFocusPushInfo focusPushInfo = new BaseFocusPushInfo();
            // Unlike the get request, a missing "name" here becomes the empty string, not "none".
            focusPushInfo.setType(result.optString("name"));
            focusPushInfo.setValue(result.optString("value"));
            return focusPushInfo;
        } catch (Exception ex) {
            // Any failure while parsing, including malformed JSON, is rethrown as a
            // ParseException.
            throw new ParseException(ex);
        }
    }

    /**
     * Must be called before the body is built, since getPureJSON reads both fields.
     */
    public void setTypeAndValue(String type, String value){
        mType = type;
        mValue = value;
    }
}
