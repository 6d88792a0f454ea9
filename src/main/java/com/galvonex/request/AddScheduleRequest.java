/*
 * Adds a schedule by sending the caller's prebuilt JSON string unchanged, and reads workId and url
 * from the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加日程请求
 */
public class AddScheduleRequest extends PureJSONRequest<AddScheduleRequest.RespData> {
    private String arg;

    public static class RespData{
        public String workId;
        public String url;
    }

    @Override
    protected RespData parse(String s) throws ParseException {
        // Never fails: malformed JSON leaves both fields null, and a missing key yields an empty
        // string through optString.
        RespData data = new RespData();
        try {
            JSONObject obj = new JSONObject(s);
            data.workId = obj.optString("workId");
            data.url = obj.optString("url");
        } catch (JSONException e) {
        }
        return data;
    }

    public AddScheduleRequest(String arg, Response.Listener<RespData> listener) {
        super(UrlUtils.getDefaultServerUrl("/api/cloudwork/work/add4client"), listener);
        this.arg = arg;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is sent verbatim, so arg must already be valid JSON text.
        return arg;
    }
}
