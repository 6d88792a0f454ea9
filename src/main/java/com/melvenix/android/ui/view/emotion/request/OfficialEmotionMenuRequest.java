/*
 * Builds a request to the official emoji package endpoint, sending a JSON body that holds only the
 * last-modified time given to setLastModifiedTime, and hands back the response text unparsed.
 */
package com.melvenix.android.ui.view.emotion.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialEmotionMenuRequest extends PureJSONRequest<String> {

    private String mLastModifiedTime;

    public OfficialEmotionMenuRequest() {
        super(UrlUtils.getDefaultServerUrl("msgassist/message/officialemoji/getPackage.json"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lastModifiedTime", mLastModifiedTime);
        return json.toString();
    }

    @Override
    protected String parse(String response) throws ParseException {
        // Returns the body text as is, so decoding the package list is left to the caller.
        return response;
    }

    public void setLastModifiedTime(String time) {
        this.mLastModifiedTime = time;
    }
}
